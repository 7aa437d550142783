/*
 * Applies the argument to a target object as a side effect, with the target's type and the call
 * chosen by the opcode. Most opcodes treat the argument as an Integer index and remove that
 * element from an XmlBeans list, using the same opcode-to-type pairing as ElementCountSupplier for
 * 0 to 15, 23 and the default. The other opcodes attach a suppressed exception, add CRL bytes,
 * pass a String to static SlideShowExtractor methods or set a fetched property value. Casts happen
 * inside each case, so the argument's expected type changes with the opcode.
 */
package app.ooxml.wrap;

import java.io.IOException;
import java.util.BitSet;
import java.util.function.Consumer;

import app.ooxml.slide.SlideTextHolder;

import org.apache.poi.poifs.crypt.dsig.services.RevocationData;
import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.xslf.model.CharacterPropertyFetcher;
import org.apache.poi.xslf.model.ParagraphPropertyFetcher;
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
 * Both the target and the argument are untyped, so the opcode alone decides which casts run. A
 * wrong pairing shows up as ClassCastException inside accept, long after the object was built.
 */
public final class IndexRemover implements Consumer {
	public final int opcode;
	public final Object target;
	
	
	public IndexRemover(final Object target, final int opcode){
		
		this.opcode = opcode;
		this.target = target;
	}
	@Override
	public final void accept(final Object p0){
		
		switch(this.opcode){
			case 0:{
				// Unboxing here means a null argument throws NullPointerException before anything
				// is removed from the list.
				final int v = (Integer)p0;
				((CTCustomXmlPrImpl)this.target).removeAttr(v);
				break;
			}
			case 1:{
				final int v = (Integer)p0;
				((CTEndnotesImpl)this.target).removeEndnote(v);
				break;
			}
			case 2:{
				final int v = (Integer)p0;
				((CTFootnotesImpl)this.target).removeFootnote(v);
				break;
			}
			case 3:{
				final int v = (Integer)p0;
				((CTLatentStylesImpl)this.target).removeLsdException(v);
				break;
			}
			case 4:{
				final int v = (Integer)p0;
				((CTNumImpl)this.target).removeLvlOverride(v);
				break;
			}
			case 5:{
				final int v = (Integer)p0;
				((CTSdtComboBoxImpl)this.target).removeListItem(v);
				break;
			}
			case 6:{
				final int v = (Integer)p0;
				((CTSdtDropDownListImpl)this.target).removeListItem(v);
				break;
			}
			case 7:{
				final int v = (Integer)p0;
				((CTSdtEndPrImpl)this.target).removeRPr(v);
				break;
			}
			case 8:{
				final int v = (Integer)p0;
				((CTSmartTagPrImpl)this.target).removeAttr(v);
				break;
			}
			case 9:{
				final int v = (Integer)p0;
				((CTStyleImpl)this.target).removeTblStylePr(v);
				break;
			}
			case 10:{
				final int v = (Integer)p0;
				((CTStylesImpl)this.target).removeStyle(v);
				break;
			}
			case 11:{
				final int v = (Integer)p0;
				((CTTabsImpl)this.target).removeTab(v);
				break;
			}
			case 12:{
				final int v = (Integer)p0;
				((CTTblGridBaseImpl)this.target).removeGridCol(v);
				break;
			}
			case 13:{
				final int v = (Integer)p0;
				((SignatureTypeImpl)this.target).removeObject(v);
				break;
			}
			case 14:{
				final int v = (Integer)p0;
				((SignedInfoTypeImpl)this.target).removeReference(v);
				break;
			}
			case 15:{
				final int v = (Integer)p0;
				((TransformTypeImpl)this.target).removeXPath(v);
				break;
			}
			case 16:{
				// Throwable.addSuppressed rejects a null argument and the target itself, so
				// passing the same exception as both target and argument throws
				// IllegalArgumentException.
				final IOException v = (IOException)p0;
				((Exception)this.target).addSuppressed(v);
				break;
			}
			case 17:{
				final IOException v = (IOException)p0;
				((IOException)this.target).addSuppressed(v);
				break;
			}
			case 18:{
				final byte[] v = (byte[])p0;
				((RevocationData)this.target).addCRL(v);
				break;
			}
			case 19:{
				final String v = (String)p0;
				// The target is cast to BitSet and the String is handed over unchanged, and all
				// the work happens in the static call.
				SlideShowExtractor.k((BitSet)this.target, v);
				break;
			}
			case 20:{
				final String v = (String)p0;
				SlideShowExtractor.r((SlideTextHolder)this.target, v);
				break;
			}
			case 21:{
				((CharacterPropertyFetcher)this.target).setValue(p0);
				break;
			}
			case 22:{
				((ParagraphPropertyFetcher)this.target).setValue(p0);
				break;
			}
			case 23:{
				final int v = (Integer)p0;
				((TestCaseImpl.FilesImpl)this.target).removeFile(v);
				break;
			}
			// Catches every opcode above 23 and below 0, removing the test at the given index from
			// a TestsImpl target.
			default:{
				final int v = (Integer)p0;
				((TestsDocumentImpl.TestsImpl)this.target).removeTest(v);
				break;
			}
		}
	}
}
