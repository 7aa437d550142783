/*
 * Reads one value from a target object, with both the target's type and the accessor chosen by an
 * integer opcode fixed at construction. Opcodes 0 to 15, 23 and the default call a sizeOf...Array
 * method and return that element count boxed as an Integer. Opcodes 16 to 22 return other values,
 * such as a String, a row number, a byte array or a position. For 0 to 15, 23 and the default,
 * IndexRemover uses the same opcode numbers for the same type and element list, so a count from
 * here bounds the indexes passed there.
 */
package app.ooxml.wrap;

import java.util.function.Supplier;

import javax.crypto.SecretKey;

import org.apache.poi.hpsf.ClassID;
import org.apache.poi.hssf.eventusermodel.dummyrecord.MissingRowDummyRecord;
import org.apache.poi.hssf.record.cf.ColorGradientThreshold;
import org.apache.poi.hssf.record.common.FeatFormulaErr2;
import org.apache.poi.hssf.record.common.FeatSmartTag;
import org.apache.poi.ss.formula.Formula;
import org.apache.xmlbeans.impl.xb.ltgfmt.impl.TestCaseImpl;
import org.apache.xmlbeans.impl.xb.ltgfmt.impl.TestsDocumentImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTCustomXmlPrImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTEndnotesImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTFootnotesImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTLatentStylesImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTNumImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSdtComboBoxImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSdtDropDownListImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSdtEndPrImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSmartTagPrImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTStyleImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTStylesImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTTabsImpl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTTblGridBaseImpl;
import org.w3.x2000.x09.xmldsig.impl.SignatureTypeImpl;
import org.w3.x2000.x09.xmldsig.impl.SignedInfoTypeImpl;
import org.w3.x2000.x09.xmldsig.impl.TransformTypeImpl;

/**
 * The target is held as Object and cast only when get runs, so a mismatched opcode and target is
 * not caught at construction; it fails with ClassCastException on each get call.
 */
public final class ElementCountSupplier implements Supplier {
	public final int opcode;
	public final Object target;
	
	
	public ElementCountSupplier(final Object target, final int opcode){
		
		this.opcode = opcode;
		this.target = target;
	}
	@Override
	public final Object get(){
		
		// Each call reads the live target, so a count taken before an IndexRemover call on the
		// same pair is stale afterwards. For example, a count of 3 drops to 2 after one removal.
		switch(this.opcode){
			case 0:{
				return ((CTCustomXmlPrImpl)this.target).sizeOfAttrArray();
			}
			case 1:{
				return ((CTEndnotesImpl)this.target).sizeOfEndnoteArray();
			}
			case 2:{
				return ((CTFootnotesImpl)this.target).sizeOfFootnoteArray();
			}
			case 3:{
				return ((CTLatentStylesImpl)this.target).sizeOfLsdExceptionArray();
			}
			case 4:{
				return ((CTNumImpl)this.target).sizeOfLvlOverrideArray();
			}
			case 5:{
				return ((CTSdtComboBoxImpl)this.target).sizeOfListItemArray();
			}
			case 6:{
				return ((CTSdtDropDownListImpl)this.target).sizeOfListItemArray();
			}
			case 7:{
				return ((CTSdtEndPrImpl)this.target).sizeOfRPrArray();
			}
			case 8:{
				return ((CTSmartTagPrImpl)this.target).sizeOfAttrArray();
			}
			case 9:{
				return ((CTStyleImpl)this.target).sizeOfTblStylePrArray();
			}
			case 10:{
				return ((CTStylesImpl)this.target).sizeOfStyleArray();
			}
			case 11:{
				return ((CTTabsImpl)this.target).sizeOfTabArray();
			}
			case 12:{
				return ((CTTblGridBaseImpl)this.target).sizeOfGridColArray();
			}
			case 13:{
				return ((SignatureTypeImpl)this.target).sizeOfObjectArray();
			}
			case 14:{
				return ((SignedInfoTypeImpl)this.target).sizeOfReferenceArray();
			}
			case 15:{
				return ((TransformTypeImpl)this.target).sizeOfXPathArray();
			}
			case 16:{
				// Unlike the count cases, this returns the String from toString, so callers cannot
				// treat every result of this class as an Integer.
				return ((ClassID)this.target).toString();
			}
			case 17:{
				return ((MissingRowDummyRecord)this.target).getRowNumber();
			}
			case 18:{
				return ((FeatFormulaErr2)this.target)._getRawErrorCheckValue();
			}
			case 19:{
				return FeatSmartTag.a((FeatSmartTag)this.target);
			}
			case 20:{
				// Returns the key's encoded bytes, or whatever getEncoded yields for a key that
				// has no encoding.
				return ((SecretKey)this.target).getEncoded();
			}
			case 21:{
				return ((Formula)this.target).getExpReference();
			}
			case 22:{
				return ((ColorGradientThreshold)this.target).getPosition();
			}
			case 23:{
				return ((TestCaseImpl.FilesImpl)this.target).sizeOfFileArray();
			}
			// Any opcode outside 0 to 23, including negative ones, lands here, so an unexpected
			// opcode still casts the target to TestsImpl rather than failing on the opcode itself.
			default:{
				return ((TestsDocumentImpl.TestsImpl)this.target).sizeOfTestArray();
			}
		}
	}
}
