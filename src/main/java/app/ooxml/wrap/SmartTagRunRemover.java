/*
 * Removes one child element from a CTSmartTagRunImpl at the Integer index passed to accept, with
 * the opcode choosing which child list loses the element. The index is unboxed once before the
 * switch, so a null argument throws NullPointerException and nothing is removed, whatever the
 * opcode. Each opcode maps to its own list, and the index counts positions within that list only,
 * not within the run as a whole.
 */
package app.ooxml.wrap;

import java.util.function.Consumer;

import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTSmartTagRunImpl;

/**
 * The run and the opcode are fixed for the instance's lifetime, so one instance always removes
 * from the same list and only the index changes between calls.
 */
public final class SmartTagRunRemover implements Consumer {
	public final int opcode;
	public final CTSmartTagRunImpl target;
	
	
	public SmartTagRunRemover(final CTSmartTagRunImpl target, final int opcode){
		
		this.opcode = opcode;
		this.target = target;
	}
	@Override
	public final void accept(final Object p0){
		final int v = this.opcode;
		final int p = (Integer)p0;
		
		switch(v){
			case 0:{
				this.target.removeFldSimple(p);
				break;
			}
			case 1:{
				this.target.removeMoveFromRangeStart(p);
				break;
			}
			case 2:{
				this.target.removeSdt(p);
				break;
			}
			case 3:{
				this.target.removeCustomXmlMoveFromRangeStart(p);
				break;
			}
			case 4:{
				this.target.removeBookmarkEnd(p);
				break;
			}
			case 5:{
				this.target.removeBdo(p);
				break;
			}
			case 6:{
				this.target.removeHyperlink(p);
				break;
			}
			case 7:{
				this.target.removeMoveTo(p);
				break;
			}
			case 8:{
				this.target.removeCommentRangeStart(p);
				break;
			}
			case 9:{
				this.target.removeCommentRangeEnd(p);
				break;
			}
			case 10:{
				this.target.removeCustomXmlMoveToRangeStart(p);
				break;
			}
			case 11:{
				this.target.removeCustomXmlInsRangeStart(p);
				break;
			}
			case 12:{
				this.target.removeCustomXmlMoveFromRangeEnd(p);
				break;
			}
			case 13:{
				this.target.removeMoveToRangeStart(p);
				break;
			}
			case 14:{
				this.target.removeMoveFromRangeEnd(p);
				break;
			}
			case 15:{
				this.target.removeProofErr(p);
				break;
			}
			case 16:{
				this.target.removeOMathPara(p);
				break;
			}
			case 17:{
				this.target.removeDir(p);
				break;
			}
			case 18:{
				this.target.removeCustomXmlDelRangeEnd(p);
				break;
			}
			case 19:{
				this.target.removePermStart(p);
				break;
			}
			case 20:{
				this.target.removeMoveFrom(p);
				break;
			}
			case 21:{
				this.target.removeBookmarkStart(p);
				break;
			}
			case 22:{
				this.target.removeCustomXmlInsRangeEnd(p);
				break;
			}
			case 23:{
				this.target.removeSubDoc(p);
				break;
			}
			case 24:{
				this.target.removeMoveToRangeEnd(p);
				break;
			}
			case 25:{
				this.target.removeOMath(p);
				break;
			}
			case 26:{
				this.target.removeCustomXml(p);
				break;
			}
			case 27:{
				this.target.removeCustomXmlDelRangeStart(p);
				break;
			}
			case 28:{
				this.target.removePermEnd(p);
				break;
			}
			default:{
				// Every opcode above 28 or below 0 removes a run element, so an unexpected opcode
				// deletes runs rather than failing.
				this.target.removeR(p);
				break;
			}
		}
	}
}
