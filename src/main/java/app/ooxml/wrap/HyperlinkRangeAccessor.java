/*
 * Maps an opcode to one indexed get or insert-new call on a CTHyperlinkImpl, taking the index from
 * the Integer argument and returning the element fetched or created. Unlike
 * HyperlinkInlineAccessor, the get and insert for a list are not always adjacent, and some lists
 * have only one side here. Opcode 2 inserts a custom XML delete range start with no matching get,
 * opcode 7 does the same for the custom XML move-from range start, and opcode 20 gets custom XML
 * whose insert is the default.
 */
package app.ooxml.wrap;

import java.util.function.Function;

import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTHyperlinkImpl;

public final class HyperlinkRangeAccessor implements Function {
	public final int opcode;
	public final CTHyperlinkImpl target;
	
	
	public HyperlinkRangeAccessor(final CTHyperlinkImpl target, final int opcode){
		
		this.opcode = opcode;
		this.target = target;
	}
	@Override
	public final Object apply(final Object p0){
		final int v = this.opcode;
		// The index is unboxed once before dispatch, so a null argument throws
		// NullPointerException whatever the opcode.
		final int p = (Integer)p0;
		
		switch(v){
			case 0:{
				return this.target.getMoveToRangeEndArray(p);
			}
			case 1:{
				return this.target.insertNewMoveToRangeEnd(p);
			}
			case 2:{
				return this.target.insertNewCustomXmlDelRangeStart(p);
			}
			case 3:{
				return this.target.getCustomXmlDelRangeEndArray(p);
			}
			case 4:{
				return this.target.insertNewCustomXmlDelRangeEnd(p);
			}
			case 5:{
				return this.target.getPermStartArray(p);
			}
			case 6:{
				return this.target.insertNewPermStart(p);
			}
			case 7:{
				return this.target.insertNewCustomXmlMoveFromRangeStart(p);
			}
			case 8:{
				return this.target.getMoveFromRangeEndArray(p);
			}
			case 9:{
				return this.target.insertNewMoveFromRangeEnd(p);
			}
			case 10:{
				return this.target.getBookmarkStartArray(p);
			}
			case 11:{
				return this.target.insertNewBookmarkStart(p);
			}
			case 12:{
				return this.target.getRArray(p);
			}
			case 13:{
				return this.target.insertNewR(p);
			}
			case 14:{
				return this.target.getCommentRangeEndArray(p);
			}
			case 15:{
				return this.target.insertNewCommentRangeEnd(p);
			}
			case 16:{
				return this.target.getSdtArray(p);
			}
			case 17:{
				return this.target.insertNewSdt(p);
			}
			case 18:{
				return this.target.getCustomXmlInsRangeStartArray(p);
			}
			case 19:{
				return this.target.insertNewCustomXmlInsRangeStart(p);
			}
			case 20:{
				return this.target.getCustomXmlArray(p);
			}
			case 21:{
				return this.target.getCustomXmlMoveFromRangeEndArray(p);
			}
			case 22:{
				return this.target.insertNewCustomXmlMoveFromRangeEnd(p);
			}
			case 23:{
				return this.target.getBookmarkEndArray(p);
			}
			case 24:{
				return this.target.insertNewBookmarkEnd(p);
			}
			case 25:{
				return this.target.getBdoArray(p);
			}
			case 26:{
				return this.target.insertNewBdo(p);
			}
			case 27:{
				return this.target.getCommentRangeStartArray(p);
			}
			case 28:{
				return this.target.insertNewCommentRangeStart(p);
			}
			// Any opcode above 28 or below 0 inserts a new custom XML element, the insert
			// counterpart of opcode 20.
			default:{
				return this.target.insertNewCustomXml(p);
			}
		}
	}
}
