/*
 * Adapts one XMLBeans complex-content object to a Consumer that deletes one element, by index,
 * from one of its repeated child lists. The selector fixed at construction picks both the concrete
 * class that target is cast to and the remove method that runs, so the two must agree: a
 * mismatched selector throws ClassCastException on the first accept. Each call unboxes its
 * argument as an int index, so a null argument throws NullPointerException before anything is
 * removed. Neither field changes after construction, so one instance always removes from the same
 * list.
 */
package app.xmlbinding;

import java.util.function.Consumer;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.impl.xb.xmlconfig.impl.ExtensionconfigImpl;
import org.apache.xmlbeans.impl.xb.xsdownload.impl.DownloadedSchemaEntryImpl;
import org.apache.xmlbeans.impl.xb.xsdownload.impl.DownloadedSchemasDocumentImpl;
import org.apache.xmlbeans.impl.xb.xsdschema.impl.KeybaseImpl;
import org.apache.xmlbeans.impl.xb.xsdschema.impl.UnionDocumentImpl;
import org.etsi.uri.x01903.v13.impl.CRLRefsTypeImpl;
import org.etsi.uri.x01903.v13.impl.CRLValuesTypeImpl;
import org.etsi.uri.x01903.v13.impl.CertIDListTypeImpl;
import org.etsi.uri.x01903.v13.impl.ClaimedRolesListTypeImpl;
import org.etsi.uri.x01903.v13.impl.CommitmentTypeIndicationTypeImpl;
import org.etsi.uri.x01903.v13.impl.CommitmentTypeQualifiersListTypeImpl;
import org.etsi.uri.x01903.v13.impl.OCSPRefsTypeImpl;
import org.etsi.uri.x01903.v13.impl.OCSPValuesTypeImpl;
import org.etsi.uri.x01903.v13.impl.SigPolicyQualifiersListTypeImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTCustSplitImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTDLblsImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTDoughnutChartImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTExtensionListImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTLegendImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTNumDataImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTPie3DChartImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTPieChartImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTPieSerImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTRadarSerImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTStrDataImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTConnectionSiteListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTDashStopListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTEffectStyleListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTFontCollectionImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTGeomGuideListImpl;

public final class ArrayRemoverConsumer implements Consumer {
  /**
   * Picks the branch in accept. Values 0 to 28 name specific list types, and any other value,
   * including a negative one, falls through to the geometry-guide removal.
   */
  public final int selector;

  /**
   * The object whose list is edited. Its runtime class must match the class that the selector's
   * case casts it to.
   */
  public final XmlComplexContentImpl target;

  public ArrayRemoverConsumer(
    XmlComplexContentImpl target,
    int selector
  ) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public void accept(Object arg0) {
    // Each (int) arg0 casts the Object to Integer and then unboxes it, so only Integer arguments
    // work; a Long or a String throws ClassCastException.
    switch (selector) {
      // Selectors 0 to 4 address XMLBeans' own config and schema types, 5 to 13 the ETSI x01903
      // types, 14 to 24 DrawingML chart types, and the rest DrawingML main types.
      case 0:
        ((ExtensionconfigImpl) target).removeInterface((int) arg0);
        break;
      case 1:
        ((DownloadedSchemaEntryImpl) target).removeSchemaLocation((int) arg0);
        break;
      case 2:
        ((DownloadedSchemasDocumentImpl.DownloadedSchemasImpl) target).removeEntry((int) arg0);
        break;
      case 3:
        ((KeybaseImpl) target).removeField((int) arg0);
        break;
      case 4:
        ((UnionDocumentImpl.UnionImpl) target).removeSimpleType((int) arg0);
        break;
      case 5:
        ((CRLRefsTypeImpl) target).removeCRLRef((int) arg0);
        break;
      case 6:
        ((CRLValuesTypeImpl) target).removeEncapsulatedCRLValue((int) arg0);
        break;
      case 7:
        ((CertIDListTypeImpl) target).removeCert((int) arg0);
        break;
      case 8:
        ((ClaimedRolesListTypeImpl) target).removeClaimedRole((int) arg0);
        break;
      case 9:
        ((CommitmentTypeIndicationTypeImpl) target).removeObjectReference((int) arg0);
        break;
      case 10:
        ((CommitmentTypeQualifiersListTypeImpl) target).removeCommitmentTypeQualifier((int) arg0);
        break;
      case 11:
        ((OCSPRefsTypeImpl) target).removeOCSPRef((int) arg0);
        break;
      case 12:
        ((OCSPValuesTypeImpl) target).removeEncapsulatedOCSPValue((int) arg0);
        break;
      case 13:
        ((SigPolicyQualifiersListTypeImpl) target).removeSigPolicyQualifier((int) arg0);
        break;
      case 14:
        ((CTCustSplitImpl) target).removeSecondPiePt((int) arg0);
        break;
      case 15:
        ((CTDLblsImpl) target).removeDLbl((int) arg0);
        break;
      // Doughnut, 3-D pie and plain pie charts (cases 16, 20 and 21) each have a removeSer method,
      // but on distinct classes, so each needs its own case and cast.
      case 16:
        ((CTDoughnutChartImpl) target).removeSer((int) arg0);
        break;
      case 17:
        ((CTExtensionListImpl) target).removeExt((int) arg0);
        break;
      case 18:
        ((CTLegendImpl) target).removeLegendEntry((int) arg0);
        break;
      case 19:
        ((CTNumDataImpl) target).removePt((int) arg0);
        break;
      case 20:
        ((CTPie3DChartImpl) target).removeSer((int) arg0);
        break;
      case 21:
        ((CTPieChartImpl) target).removeSer((int) arg0);
        break;
      case 22:
        ((CTPieSerImpl) target).removeDPt((int) arg0);
        break;
      case 23:
        ((CTRadarSerImpl) target).removeDPt((int) arg0);
        break;
      case 24:
        ((CTStrDataImpl) target).removePt((int) arg0);
        break;
      case 25:
        ((CTConnectionSiteListImpl) target).removeCxn((int) arg0);
        break;
      case 26:
        ((CTDashStopListImpl) target).removeDs((int) arg0);
        break;
      case 27:
        ((CTEffectStyleListImpl) target).removeEffectStyle((int) arg0);
        break;
      case 28:
        ((CTFontCollectionImpl) target).removeFont((int) arg0);
        break;
      // The default catches every selector outside 0 to 28. An unexpected selector is therefore
      // not ignored: target is cast to the geometry-guide list and an element is removed from it,
      // or the cast throws if target is some other type.
      default:
        ((CTGeomGuideListImpl) target).removeGd((int) arg0);
        break;
    }
  }
}
