/*
 * Adapts one XMLBeans complex-content object to a BiConsumer that replaces the element at a given
 * index of one of its repeated child lists with a supplied element. The selector fixed at
 * construction decides three things: the class target is cast to, the setXxxArray method that is
 * called, and the element type the second argument is cast to. Its numbering is separate from
 * ArrayRemoverConsumer's. Pie charts are selector 19 here but 21 there, and bar and line series
 * appear only here, so codes cannot be shared between the two classes.
 */
package app.xmlbinding;

import java.util.function.BiConsumer;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.impl.xb.xmlconfig.Extensionconfig;
import org.apache.xmlbeans.impl.xb.xmlconfig.impl.ExtensionconfigImpl;
import org.apache.xmlbeans.impl.xb.xsdownload.DownloadedSchemaEntry;
import org.apache.xmlbeans.impl.xb.xsdownload.impl.DownloadedSchemasDocumentImpl;
import org.apache.xmlbeans.impl.xb.xsdschema.FieldDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.LocalSimpleType;
import org.apache.xmlbeans.impl.xb.xsdschema.impl.KeybaseImpl;
import org.apache.xmlbeans.impl.xb.xsdschema.impl.UnionDocumentImpl;
import org.etsi.uri.x01903.v13.AnyType;
import org.etsi.uri.x01903.v13.CRLRefType;
import org.etsi.uri.x01903.v13.CertIDType;
import org.etsi.uri.x01903.v13.EncapsulatedPKIDataType;
import org.etsi.uri.x01903.v13.OCSPRefType;
import org.etsi.uri.x01903.v13.impl.CRLRefsTypeImpl;
import org.etsi.uri.x01903.v13.impl.CRLValuesTypeImpl;
import org.etsi.uri.x01903.v13.impl.CertIDListTypeImpl;
import org.etsi.uri.x01903.v13.impl.ClaimedRolesListTypeImpl;
import org.etsi.uri.x01903.v13.impl.CommitmentTypeQualifiersListTypeImpl;
import org.etsi.uri.x01903.v13.impl.OCSPRefsTypeImpl;
import org.etsi.uri.x01903.v13.impl.OCSPValuesTypeImpl;
import org.etsi.uri.x01903.v13.impl.SigPolicyQualifiersListTypeImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTDPt;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTLegendEntry;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTNumVal;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTPieSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTStrVal;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTUnsignedInt;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTBarSerImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTCustSplitImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTDoughnutChartImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTLegendImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTLineSerImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTNumDataImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTPie3DChartImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTPieChartImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTPieSerImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTRadarSerImpl;
import org.openxmlformats.schemas.drawingml.x2006.chart.impl.CTStrDataImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.CTConnectionSite;
import org.openxmlformats.schemas.drawingml.x2006.main.CTDashStop;
import org.openxmlformats.schemas.drawingml.x2006.main.CTEffectStyleItem;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGeomGuide;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientStop;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLineProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTOfficeArtExtension;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTConnectionSiteListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTDashStopListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTEffectStyleListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTGeomGuideListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTGradientStopListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTLineStyleListImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTOfficeArtExtensionListImpl;

public final class ArraySetterConsumer implements BiConsumer {
  /**
   * Fixed at construction, so one instance always writes to the same list.
   */
  public final int selector;

  /**
   * Must be of the concrete class that the chosen case casts to, or accept throws
   * ClassCastException.
   */
  public final XmlComplexContentImpl target;

  public ArraySetterConsumer(
    XmlComplexContentImpl target,
    int selector
  ) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public void accept(Object arg0, Object arg1) {
    switch (selector) {
      // Selectors 0 to 3 cover XMLBeans' own config and schema types, 4 to 11 the ETSI x01903
      // types, 12 to 22 DrawingML chart types, and 23 upward DrawingML main types.
      case 0:
        ((ExtensionconfigImpl) target).setInterfaceArray((int) arg0, (Extensionconfig.Interface) arg1);
        break;
      case 1:
        ((DownloadedSchemasDocumentImpl.DownloadedSchemasImpl) target).setEntryArray((int) arg0, (DownloadedSchemaEntry) arg1);
        break;
      case 2:
        ((KeybaseImpl) target).setFieldArray((int) arg0, (FieldDocument.Field) arg1);
        break;
      case 3:
        ((UnionDocumentImpl.UnionImpl) target).setSimpleTypeArray((int) arg0, (LocalSimpleType) arg1);
        break;
      case 4:
        ((CRLRefsTypeImpl) target).setCRLRefArray((int) arg0, (CRLRefType) arg1);
        break;
      case 5:
        ((CRLValuesTypeImpl) target).setEncapsulatedCRLValueArray((int) arg0, (EncapsulatedPKIDataType) arg1);
        break;
      case 6:
        ((CertIDListTypeImpl) target).setCertArray((int) arg0, (CertIDType) arg1);
        break;
      // Claimed roles (case 7), commitment-type qualifiers (case 8) and policy qualifiers (case
      // 11) all take the generic ETSI AnyType element. An element built for one of these lists
      // therefore passes the cast for the others.
      case 7:
        ((ClaimedRolesListTypeImpl) target).setClaimedRoleArray((int) arg0, (AnyType) arg1);
        break;
      case 8:
        ((CommitmentTypeQualifiersListTypeImpl) target).setCommitmentTypeQualifierArray((int) arg0, (AnyType) arg1);
        break;
      case 9:
        ((OCSPRefsTypeImpl) target).setOCSPRefArray((int) arg0, (OCSPRefType) arg1);
        break;
      case 10:
        ((OCSPValuesTypeImpl) target).setEncapsulatedOCSPValueArray((int) arg0, (EncapsulatedPKIDataType) arg1);
        break;
      case 11:
        ((SigPolicyQualifiersListTypeImpl) target).setSigPolicyQualifierArray((int) arg0, (AnyType) arg1);
        break;
      // Bar, line, pie and radar series (cases 12, 16, 20 and 21) all take CTDPt data points, but
      // on separate classes, so each needs its own case.
      case 12:
        ((CTBarSerImpl) target).setDPtArray((int) arg0, (CTDPt) arg1);
        break;
      case 13:
        ((CTCustSplitImpl) target).setSecondPiePtArray((int) arg0, (CTUnsignedInt) arg1);
        break;
      // Doughnut, 3-D pie and plain pie charts (cases 14, 18 and 19) share the CTPieSer element
      // type, so a series object passes the element cast in any of them.
      case 14:
        ((CTDoughnutChartImpl) target).setSerArray((int) arg0, (CTPieSer) arg1);
        break;
      case 15:
        ((CTLegendImpl) target).setLegendEntryArray((int) arg0, (CTLegendEntry) arg1);
        break;
      case 16:
        ((CTLineSerImpl) target).setDPtArray((int) arg0, (CTDPt) arg1);
        break;
      case 17:
        ((CTNumDataImpl) target).setPtArray((int) arg0, (CTNumVal) arg1);
        break;
      case 18:
        ((CTPie3DChartImpl) target).setSerArray((int) arg0, (CTPieSer) arg1);
        break;
      case 19:
        ((CTPieChartImpl) target).setSerArray((int) arg0, (CTPieSer) arg1);
        break;
      case 20:
        ((CTPieSerImpl) target).setDPtArray((int) arg0, (CTDPt) arg1);
        break;
      case 21:
        ((CTRadarSerImpl) target).setDPtArray((int) arg0, (CTDPt) arg1);
        break;
      case 22:
        ((CTStrDataImpl) target).setPtArray((int) arg0, (CTStrVal) arg1);
        break;
      case 23:
        ((CTConnectionSiteListImpl) target).setCxnArray((int) arg0, (CTConnectionSite) arg1);
        break;
      case 24:
        ((CTDashStopListImpl) target).setDsArray((int) arg0, (CTDashStop) arg1);
        break;
      case 25:
        ((CTEffectStyleListImpl) target).setEffectStyleArray((int) arg0, (CTEffectStyleItem) arg1);
        break;
      case 26:
        ((CTGeomGuideListImpl) target).setGdArray((int) arg0, (CTGeomGuide) arg1);
        break;
      case 27:
        ((CTGradientStopListImpl) target).setGsArray((int) arg0, (CTGradientStop) arg1);
        break;
      case 28:
        ((CTLineStyleListImpl) target).setLnArray((int) arg0, (CTLineProperties) arg1);
        break;
      // Every selector outside 0 to 28 lands here. A mistyped code therefore surfaces as a
      // ClassCastException, unless target happens to be an Office Art extension list.
      default:
        ((CTOfficeArtExtensionListImpl) target).setExtArray((int) arg0, (CTOfficeArtExtension) arg1);
        break;
    }
  }
}
