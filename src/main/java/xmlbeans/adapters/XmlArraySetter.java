/*
 * Adapts many XMLBeans complex-type implementations, from both spreadsheet and word-processing
 * schemas, to a single BiConsumer that replaces the element at an Integer index in one repeated
 * child array. The int kind chosen at construction selects both the concrete impl type that the
 * stored XmlComplexContentImpl is cast to and the element type that the value is cast to, so the
 * constructor's two arguments must agree. The constructor does not check this, and a mismatch
 * shows up only on accept, as a ClassCastException. Kinds 0 to 16 target spreadsheet types, while
 * kinds 17 to 28 and the default target word-processing types.
 */
package xmlbeans.adapters;

import java.util.function.BiConsumer;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCell;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTField;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFileRecoveryPr;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTPivotCache;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTPivotField;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTProtectedRange;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTRow;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTRst;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTSelection;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTSheet;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTSheetView;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTSingleXmlCell;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTSortCondition;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTTableColumn;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTTablePart;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTTableStyle;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTTableStyleElement;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTPivotCachesImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTPivotFieldsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTProtectedRangesImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTRowFieldsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTRowImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTSheetDataImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTSheetViewImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTSheetViewsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTSheetsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTSingleXmlCellsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTSortStateImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTSstImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTTableColumnsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTTablePartsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTTableStyleImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTTableStylesImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTWorkbookImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAttr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTComment;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFtnEdn;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLsdException;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTNumLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSdtListItem;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTString;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTAbstractNumImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTCommentsImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTCustomXmlPrImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTEndnotesImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTFootnotesImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTLatentStylesImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTNumImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSdtComboBoxImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSdtDropDownListImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSdtEndPrImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSettingsImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSmartTagPrImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTStylesImpl;

public final class XmlArraySetter
    implements BiConsumer
{

    public XmlArraySetter(XmlComplexContentImpl xmlcomplexcontentimpl, int i)
    {
        kind = i;
        impl = xmlcomplexcontentimpl;
    }

    public final void accept(Object obj1, Object obj2)
    {
        int i = kind;
        // A null index throws NullPointerException on unboxing, before either cast runs.
        int j = ((Integer)obj1).intValue();
        // The cases run 0 to 28 in ascending order, and each pairs one container impl with one
        // setter; every other value, negative ones included, falls to the default branch.
        switch(i)
        {
        case 0: // '\0'
            // The value is cast before impl, so when both are wrong the exception names the
            // value's type; either failure leaves the array unchanged.
            CTPivotCache ctpivotcache = (CTPivotCache)obj2;
            ((CTPivotCachesImpl)impl).setPivotCacheArray(j, ctpivotcache);
            return;

        case 1: // '\001'
            // Kind 1 sets the pivot field array, the same array that PivotFieldsArrayFunction
            // reads with kind 0 and inserts into with other kinds.
            CTPivotField ctpivotfield = (CTPivotField)obj2;
            ((CTPivotFieldsImpl)impl).setPivotFieldArray(j, ctpivotfield);
            return;

        case 2: // '\002'
            // Kind 2 stores into the protected range array that ProtectedRangesArrayFunction reads
            // at kind 0.
            CTProtectedRange ctprotectedrange = (CTProtectedRange)obj2;
            ((CTProtectedRangesImpl)impl).setProtectedRangeArray(j, ctprotectedrange);
            return;

        case 3: // '\003'
            CTField ctfield = (CTField)obj2;
            ((CTRowFieldsImpl)impl).setFieldArray(j, ctfield);
            return;

        case 4: // '\004'
            // Kinds 4 and 5 work at nested levels: 4 replaces a CTCell inside a CTRowImpl, while 5
            // replaces a whole CTRow inside a CTSheetDataImpl.
            CTCell ctcell = (CTCell)obj2;
            ((CTRowImpl)impl).setCArray(j, ctcell);
            return;

        case 5: // '\005'
            CTRow ctrow = (CTRow)obj2;
            ((CTSheetDataImpl)impl).setRowArray(j, ctrow);
            return;

        case 6: // '\006'
            // In the same way, kind 6 works on one CTSheetViewImpl's selections, and kind 7 works
            // on the CTSheetViewsImpl that holds the views themselves.
            CTSelection ctselection = (CTSelection)obj2;
            ((CTSheetViewImpl)impl).setSelectionArray(j, ctselection);
            return;

        case 7: // '\007'
            CTSheetView ctsheetview = (CTSheetView)obj2;
            ((CTSheetViewsImpl)impl).setSheetViewArray(j, ctsheetview);
            return;

        case 8: // '\b'
            CTSheet ctsheet = (CTSheet)obj2;
            ((CTSheetsImpl)impl).setSheetArray(j, ctsheet);
            return;

        case 9: // '\t'
            CTSingleXmlCell ctsinglexmlcell = (CTSingleXmlCell)obj2;
            ((CTSingleXmlCellsImpl)impl).setSingleXmlCellArray(j, ctsinglexmlcell);
            return;

        case 10: // '\n'
            CTSortCondition ctsortcondition = (CTSortCondition)obj2;
            ((CTSortStateImpl)impl).setSortConditionArray(j, ctsortcondition);
            return;

        case 11: // '\013'
            // Kind 11 takes a CTRst even though the setter is named setSiArray, so the value's
            // type, not the method name, decides what must be passed.
            CTRst ctrst = (CTRst)obj2;
            ((CTSstImpl)impl).setSiArray(j, ctrst);
            return;

        case 12: // '\f'
            // Kinds 12 to 15 again form container pairs: table columns and table parts, then a
            // CTTableStyleImpl's elements and the CTTableStylesImpl holding the styles.
            CTTableColumn cttablecolumn = (CTTableColumn)obj2;
            ((CTTableColumnsImpl)impl).setTableColumnArray(j, cttablecolumn);
            return;

        case 13: // '\r'
            CTTablePart cttablepart = (CTTablePart)obj2;
            ((CTTablePartsImpl)impl).setTablePartArray(j, cttablepart);
            return;

        case 14: // '\016'
            CTTableStyleElement cttablestyleelement = (CTTableStyleElement)obj2;
            ((CTTableStyleImpl)impl).setTableStyleElementArray(j, cttablestyleelement);
            return;

        case 15: // '\017'
            CTTableStyle cttablestyle = (CTTableStyle)obj2;
            ((CTTableStylesImpl)impl).setTableStyleArray(j, cttablestyle);
            return;

        case 16: // '\020'
            // Kind 16 is the last spreadsheet case; from kind 17 on, impl must be a
            // word-processing implementation.
            CTFileRecoveryPr ctfilerecoverypr = (CTFileRecoveryPr)obj2;
            ((CTWorkbookImpl)impl).setFileRecoveryPrArray(j, ctfilerecoverypr);
            return;

        case 17: // '\021'
            // Kind 17 sets a CTLvl on a CTAbstractNumImpl, while kind 23 sets a CTNumLvl override
            // on a CTNumImpl; the two take different value types.
            CTLvl ctlvl = (CTLvl)obj2;
            ((CTAbstractNumImpl)impl).setLvlArray(j, ctlvl);
            return;

        case 18: // '\022'
            CTComment ctcomment = (CTComment)obj2;
            ((CTCommentsImpl)impl).setCommentArray(j, ctcomment);
            return;

        case 19: // '\023'
            // CTAttr is accepted by both kind 19 (CTCustomXmlPrImpl) and kind 28
            // (CTSmartTagPrImpl), so here only the impl cast enforces the intended container.
            CTAttr ctattr = (CTAttr)obj2;
            ((CTCustomXmlPrImpl)impl).setAttrArray(j, ctattr);
            return;

        case 20: // '\024'
            // Kinds 20 and 21 both take a CTFtnEdn and differ only in the impl, endnotes for 20
            // and footnotes for 21; if a caller passes one kind with the other's impl, the impl
            // cast fails, not the value cast.
            CTFtnEdn ctftnedn1 = (CTFtnEdn)obj2;
            ((CTEndnotesImpl)impl).setEndnoteArray(j, ctftnedn1);
            return;

        case 21: // '\025'
            CTFtnEdn ctftnedn = (CTFtnEdn)obj2;
            ((CTFootnotesImpl)impl).setFootnoteArray(j, ctftnedn);
            return;

        case 22: // '\026'
            CTLsdException ctlsdexception = (CTLsdException)obj2;
            ((CTLatentStylesImpl)impl).setLsdExceptionArray(j, ctlsdexception);
            return;

        case 23: // '\027'
            CTNumLvl ctnumlvl = (CTNumLvl)obj2;
            ((CTNumImpl)impl).setLvlOverrideArray(j, ctnumlvl);
            return;

        case 24: // '\030'
            // Kinds 24 and 25 likewise share CTSdtListItem and setListItemArray, and differ only
            // in whether impl is a CTSdtComboBoxImpl or a CTSdtDropDownListImpl.
            CTSdtListItem ctsdtlistitem = (CTSdtListItem)obj2;
            ((CTSdtComboBoxImpl)impl).setListItemArray(j, ctsdtlistitem);
            return;

        case 25: // '\031'
            CTSdtListItem ctsdtlistitem1 = (CTSdtListItem)obj2;
            ((CTSdtDropDownListImpl)impl).setListItemArray(j, ctsdtlistitem1);
            return;

        case 26: // '\032'
            // Kind 26 stores a CTRPr, a word-processing type, into a CTSdtEndPrImpl; it is
            // distinct from the CTRPrEltImpl used by RunPropertiesArraySetter.
            CTRPr ctrpr = (CTRPr)obj2;
            ((CTSdtEndPrImpl)impl).setRPrArray(j, ctrpr);
            return;

        case 27: // '\033'
            CTString ctstring = (CTString)obj2;
            ((CTSettingsImpl)impl).setAttachedSchemaArray(j, ctstring);
            return;

        case 28: // '\034'
            CTAttr ctattr1 = (CTAttr)obj2;
            ((CTSmartTagPrImpl)impl).setAttrArray(j, ctattr1);
            return;

        // Every kind not matched above, whether 29, anything larger, or a negative value, is
        // treated as a styles container, so an unintended kind shows up as a ClassCastException on
        // the CTStyle or CTStylesImpl cast.
        default:
            CTStyle ctstyle = (CTStyle)obj2;
            ((CTStylesImpl)impl).setStyleArray(j, ctstyle);
            return;
        }
    }

    /**
     * Fixed at construction; because it is final, one instance always performs the same
     * replacement.
     */
    private final int kind;
    /**
     * Stored under its common supertype so one class can serve every container, and cast to the
     * kind's concrete implementation on each accept call.
     */
    private final XmlComplexContentImpl impl;
}
