/*
 * IntFunction that passes its int argument to one of 30 static methods and returns the result as
 * Object, with kind choosing the method.
 */
package app.docs.adapters;

import java.util.function.IntFunction;

import org.apache.xmlbeans.impl.xb.xsdownload.impl.DownloadedSchemaEntryImpl;
import org.apache.xmlbeans.soap.SOAPArrayType;
import org.etsi.uri.x01903.v13.impl.CommitmentTypeIndicationTypeImpl;
import org.openxmlformats.schemas.officeDocument.x2006.docPropsVTypes.impl.CTVectorImpl;

public final class ArrayFactory
        implements IntFunction {
    /**
     * Set once, so a given instance always calls the same method.
     */
    public final int kind;

    public ArrayFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(int n) {
        // Kinds 0 to 28 each map to their own method; any other value, negative ones included,
        // goes to CTVectorImpl.X.
        switch (kind) {
            case 0: return DownloadedSchemaEntryImpl.C(n);
            case 1: return DownloadedSchemaEntryImpl.B(n);
            case 2: return SOAPArrayType.c(n);
            case 3: return SOAPArrayType.a(n);
            case 4: return CommitmentTypeIndicationTypeImpl.B(n);
            case 5: return CommitmentTypeIndicationTypeImpl.C(n);
            case 6: return CTVectorImpl.N(n);
            case 7: return CTVectorImpl.Q(n);
            case 8: return CTVectorImpl.F(n);
            case 9: return CTVectorImpl.G(n);
            case 10: return CTVectorImpl.Y(n);
            case 11: return CTVectorImpl.I(n);
            case 12: return CTVectorImpl.P(n);
            case 13: return CTVectorImpl.V(n);
            case 14: return CTVectorImpl.H(n);
            case 15: return CTVectorImpl.R(n);
            case 16: return CTVectorImpl.K(n);
            case 17: return CTVectorImpl.S(n);
            case 18: return CTVectorImpl.b0(n);
            case 19: return CTVectorImpl.T(n);
            case 20: return CTVectorImpl.M(n);
            case 21: return CTVectorImpl.L(n);
            case 22: return CTVectorImpl.c0(n);
            case 23: return CTVectorImpl.J(n);
            case 24: return CTVectorImpl.O(n);
            case 25: return CTVectorImpl.E(n);
            case 26: return CTVectorImpl.B(n);
            case 27: return CTVectorImpl.D(n);
            case 28: return CTVectorImpl.U(n);
            default: return CTVectorImpl.X(n);
        }
    }
}
