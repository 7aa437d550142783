/*
 * Fetches or inserts a single run-property child of a CTRPrImpl at the Integer index given to
 * apply, with the opcode choosing the property list. Most lists have a get opcode followed
 * directly by its insert opcode, for example 1 and 2 for kern.
 */
package app.ooxml.wrap;

import java.util.function.Function;

import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTRPrImpl;

public final class RunPropertyAccessor implements Function {
	public final int opcode;
	public final CTRPrImpl target;
	
	
	public RunPropertyAccessor(final CTRPrImpl target, final int opcode){
		
		this.opcode = opcode;
		this.target = target;
	}
	@Override
	public final Object apply(final Object p0){
		final int v = this.opcode;
		// Unboxing before the switch means a null index fails with NullPointerException for every
		// opcode.
		final int p = (Integer)p0;
		
		switch(v){
			case 0:{
				// Fit text has only this get opcode, and no opcode inserts it.
				return this.target.getFitTextArray(p);
			}
			case 1:{
				return this.target.getKernArray(p);
			}
			case 2:{
				return this.target.insertNewKern(p);
			}
			case 3:{
				return this.target.getSzCsArray(p);
			}
			case 4:{
				return this.target.insertNewSzCs(p);
			}
			case 5:{
				return this.target.getOutlineArray(p);
			}
			case 6:{
				return this.target.getICsArray(p);
			}
			case 7:{
				return this.target.insertNewICs(p);
			}
			case 8:{
				return this.target.getCapsArray(p);
			}
			case 9:{
				return this.target.insertNewCaps(p);
			}
			case 10:{
				return this.target.getShadowArray(p);
			}
			case 11:{
				return this.target.insertNewShadow(p);
			}
			case 12:{
				return this.target.getHighlightArray(p);
			}
			case 13:{
				return this.target.insertNewHighlight(p);
			}
			case 14:{
				// Inserts into the outline list, whose get is opcode 5, so this pair is split
				// across the table.
				return this.target.insertNewOutline(p);
			}
			case 15:{
				return this.target.getVertAlignArray(p);
			}
			case 16:{
				return this.target.insertNewVertAlign(p);
			}
			case 17:{
				return this.target.getShdArray(p);
			}
			case 18:{
				return this.target.insertNewShd(p);
			}
			case 19:{
				return this.target.getRtlArray(p);
			}
			case 20:{
				return this.target.insertNewRtl(p);
			}
			case 21:{
				return this.target.getEmbossArray(p);
			}
			case 22:{
				return this.target.insertNewEmboss(p);
			}
			case 23:{
				return this.target.getStrikeArray(p);
			}
			case 24:{
				return this.target.insertNewStrike(p);
			}
			case 25:{
				return this.target.getRStyleArray(p);
			}
			case 26:{
				return this.target.insertNewRStyle(p);
			}
			case 27:{
				// Effect likewise has only a get opcode.
				return this.target.getEffectArray(p);
			}
			case 28:{
				return this.target.getBCsArray(p);
			}
			default:{
				// Any opcode outside 0 to 28 inserts a new BCs element, the counterpart of the get
				// at opcode 28.
				return this.target.insertNewBCs(p);
			}
		}
	}
}
