/*
 * Replaces one entry in a typed child list of many kinds of XML container, including drawing,
 * math, presentation and spreadsheet ones, through a single java.util.function.BiConsumer. The
 * target is held as the common XMLBeans base type, and the constructor's code decides which
 * concrete container it is treated as. Each accept call casts the target to that container,
 * unboxes the Integer index and casts the second argument to the matching entry type, then calls
 * the container's indexed setter. The code and the target must agree, since nothing checks this
 * until the cast runs.
 */
package ooxml.functional;

import java.util.function.BiConsumer;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.CTAdjPoint2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTableCell;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTableCol;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTableRow;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTableStyle;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraph;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextTabStop;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTPath2DCubicBezierToImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTPath2DListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTTableGridImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTTableImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTTableRowImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTTableStyleListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTTextBodyImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTTextTabStopListImpl;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.impl.CTPropertiesImpl;
import org.openxmlformats.schemas.officeDocument.x2006.math.CTMC;
import org.openxmlformats.schemas.officeDocument.x2006.math.CTMR;
import org.openxmlformats.schemas.officeDocument.x2006.math.CTOMath;
import org.openxmlformats.schemas.officeDocument.x2006.math.CTOMathArg;
import org.openxmlformats.schemas.officeDocument.x2006.math.impl.CTDImpl;
import org.openxmlformats.schemas.officeDocument.x2006.math.impl.CTMCSImpl;
import org.openxmlformats.schemas.officeDocument.x2006.math.impl.CTMImpl;
import org.openxmlformats.schemas.officeDocument.x2006.math.impl.CTMRImpl;
import org.openxmlformats.schemas.officeDocument.x2006.math.impl.CTOMathParaImpl;
import org.openxmlformats.schemas.presentationml.x2006.main.CTComment;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommentAuthor;
import org.openxmlformats.schemas.presentationml.x2006.main.CTEmbeddedFontListEntry;
import org.openxmlformats.schemas.presentationml.x2006.main.CTExtension;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideIdListEntry;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideMasterIdListEntry;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeCondition;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTCommentAuthorListImpl;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTCommentListImpl;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTEmbeddedFontListImpl;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTExtensionListImpl;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTSlideIdListImpl;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTSlideMasterIdListImpl;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTTLTimeConditionListImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTBookView;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTBorder;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCacheField;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCalcCell;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCellWatch;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCol;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTField;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTXf;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTBookViewsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTBordersImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTCacheFieldsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTCalcChainImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTCellStyleXfsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTCellWatchesImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTCellXfsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTColFieldsImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTColsImpl;

public final class XmlArraySetter implements BiConsumer {

    /**
     * Held as the shared base type so that one class can serve every container kind below. Its
     * actual class must match the container the operation code selects, or every accept call
     * fails.
     */
    public final XmlComplexContentImpl target;

    // Selects which typed array setter is invoked on the target.
    public final int operation;

    /**
     * Nothing is checked here: a target whose class does not match the code is accepted, and the
     * mismatch only surfaces as a ClassCastException inside accept.
     */
    public XmlArraySetter(XmlComplexContentImpl target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final void accept(Object arg0, Object arg1) {
        // Within each case the target is cast first, then the index is unboxed, then the value is
        // cast. A wrong target kind raises ClassCastException, a null index raises
        // NullPointerException, and a null value passes its cast and reaches the setter as null.
        switch (operation) {
            // Codes 0 to 7 address drawing containers: a cubic Bezier segment's points, a path
            // list's paths, a table grid's columns, a table's rows, a row's cells, a table style
            // list, a text body's paragraphs and a tab stop list.
            case 0: ((CTPath2DCubicBezierToImpl) target).setPtArray(((Integer) arg0).intValue(), (CTAdjPoint2D) arg1);
                    break;
            case 1: ((CTPath2DListImpl) target).setPathArray(((Integer) arg0).intValue(), (CTPath2D) arg1);
                    break;
            case 2: ((CTTableGridImpl) target).setGridColArray(((Integer) arg0).intValue(), (CTTableCol) arg1);
                    break;
            case 3: ((CTTableImpl) target).setTrArray(((Integer) arg0).intValue(), (CTTableRow) arg1);
                    break;
            case 4: ((CTTableRowImpl) target).setTcArray(((Integer) arg0).intValue(), (CTTableCell) arg1);
                    break;
            case 5: ((CTTableStyleListImpl) target).setTblStyleArray(((Integer) arg0).intValue(), (CTTableStyle) arg1);
                    break;
            case 6: ((CTTextBodyImpl) target).setPArray(((Integer) arg0).intValue(), (CTTextParagraph) arg1);
                    break;
            case 7: ((CTTextTabStopListImpl) target).setTabArray(((Integer) arg0).intValue(), (CTTextTabStop) arg1);
                    break;
            // Code 8 sets an entry of a custom properties container, and codes 9 to 13 address
            // math containers.
            case 8: ((CTPropertiesImpl) target).setPropertyArray(((Integer) arg0).intValue(), (CTProperty) arg1);
                    break;
            // Codes 9 and 12 both call setEArray with a CTOMathArg, but on different container
            // classes. Swapping them fails at the target cast even though the value type is the
            // same.
            case 9: ((CTDImpl) target).setEArray(((Integer) arg0).intValue(), (CTOMathArg) arg1);
                    break;
            case 10: ((CTMCSImpl) target).setMcArray(((Integer) arg0).intValue(), (CTMC) arg1);
                     break;
            case 11: ((CTMImpl) target).setMrArray(((Integer) arg0).intValue(), (CTMR) arg1);
                     break;
            case 12: ((CTMRImpl) target).setEArray(((Integer) arg0).intValue(), (CTOMathArg) arg1);
                     break;
            case 13: ((CTOMathParaImpl) target).setOMathArray(((Integer) arg0).intValue(), (CTOMath) arg1);
                     break;
            // Codes 14 to 20 address presentation lists: comment authors, comments, embedded
            // fonts, extensions, slide ids, slide master ids and time conditions.
            case 14: ((CTCommentAuthorListImpl) target).setCmAuthorArray(((Integer) arg0).intValue(), (CTCommentAuthor) arg1);
                     break;
            case 15: ((CTCommentListImpl) target).setCmArray(((Integer) arg0).intValue(), (CTComment) arg1);
                     break;
            case 16: ((CTEmbeddedFontListImpl) target).setEmbeddedFontArray(((Integer) arg0).intValue(), (CTEmbeddedFontListEntry) arg1);
                     break;
            case 17: ((CTExtensionListImpl) target).setExtArray(((Integer) arg0).intValue(), (CTExtension) arg1);
                     break;
            case 18: ((CTSlideIdListImpl) target).setSldIdArray(((Integer) arg0).intValue(), (CTSlideIdListEntry) arg1);
                     break;
            case 19: ((CTSlideMasterIdListImpl) target).setSldMasterIdArray(((Integer) arg0).intValue(), (CTSlideMasterIdListEntry) arg1);
                     break;
            case 20: ((CTTLTimeConditionListImpl) target).setCondArray(((Integer) arg0).intValue(), (CTTLTimeCondition) arg1);
                     break;
            // Codes 21 onward address spreadsheet containers, starting with the workbook view list
            // and then borders, cache fields and the calculation chain.
            case 21: ((CTBookViewsImpl) target).setWorkbookViewArray(((Integer) arg0).intValue(), (CTBookView) arg1);
                     break;
            case 22: ((CTBordersImpl) target).setBorderArray(((Integer) arg0).intValue(), (CTBorder) arg1);
                     break;
            case 23: ((CTCacheFieldsImpl) target).setCacheFieldArray(((Integer) arg0).intValue(), (CTCacheField) arg1);
                     break;
            case 24: ((CTCalcChainImpl) target).setCArray(((Integer) arg0).intValue(), (CTCalcCell) arg1);
                     break;
            // Codes 25 and 27 both store a CTXf through setXfArray, one on the CTCellStyleXfsImpl
            // container and one on the CTCellXfsImpl container. The code must match the class the
            // target actually has, or the cast fails.
            case 25: ((CTCellStyleXfsImpl) target).setXfArray(((Integer) arg0).intValue(), (CTXf) arg1);
                     break;
            case 26: ((CTCellWatchesImpl) target).setCellWatchArray(((Integer) arg0).intValue(), (CTCellWatch) arg1);
                     break;
            case 27: ((CTCellXfsImpl) target).setXfArray(((Integer) arg0).intValue(), (CTXf) arg1);
                     break;
            // Code 28 writes an entry of type CTField into a CTColFieldsImpl container; despite
            // the similar name, this is not the column list handled by the default branch.
            case 28: ((CTColFieldsImpl) target).setFieldArray(((Integer) arg0).intValue(), (CTField) arg1);
                     break;
            // Any code outside 0 to 28, negative ones included, lands here and requires the target
            // to be a CTColsImpl. For example, code 30 with a borders target fails at the
            // CTColsImpl cast before any column is set.
            default: ((CTColsImpl) target).setColArray(((Integer) arg0).intValue(), (CTCol) arg1);
        }
    }
}
