/*
 * Applies one CTHyperlinkImpl list operation at an Integer index chosen by the caller. Even
 * opcodes 0 to 6 fetch the element at that index, while odd opcodes and the default insert a new
 * element there and return it, so each get is paired with the insert for the same list.
 */
package app.ooxml.wrap;

import java.util.function.Function;

import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.CTHyperlinkImpl;

public final class HyperlinkInlineAccessor implements Function {
	public final int opcode;
	public final CTHyperlinkImpl target;
	
	
	public HyperlinkInlineAccessor(final CTHyperlinkImpl target, final int opcode){
		
		this.opcode = opcode;
		this.target = target;
	}
	@Override
	public final Object apply(final Object p0){
		final int v = this.opcode;
		// The index is unboxed before the switch, so a null or non-Integer argument fails for
		// every opcode before the hyperlink is touched.
		final int p = (Integer)p0;
		
		switch(v){
			case 0:{
				return this.target.getCustomXmlInsRangeEndArray(p);
			}
			case 1:{
				return this.target.insertNewCustomXmlInsRangeEnd(p);
			}
			case 2:{
				return this.target.getFldSimpleArray(p);
			}
			case 3:{
				return this.target.insertNewFldSimple(p);
			}
			case 4:{
				return this.target.getMoveToArray(p);
			}
			case 5:{
				return this.target.insertNewMoveTo(p);
			}
			case 6:{
				return this.target.getOMathParaArray(p);
			}
			default:{
				return this.target.insertNewOMathPara(p);
			}
		}
	}
}
