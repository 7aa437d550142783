/*
 * Function that converts one value per call, with kind choosing among 30 conversions over
 * XMLBeans, POI, Commons Compress and JDK types. Each branch casts the argument to the type it
 * expects, so an argument of the wrong type fails with ClassCastException. Kind values above 28 or
 * below 0 use the last conversion.
 */
package app.docs.adapters;

import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.poi.ddf.EscherDggRecord;
import org.apache.poi.ddf.EscherPropertyTypes;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.ddf.EscherRecordTypes;
import org.apache.poi.hssf.record.CFRuleBase;
import org.apache.poi.hssf.record.ColumnInfoRecord;
import org.apache.poi.hssf.record.aggregates.CFRecordsAggregate;
import org.apache.poi.hssf.record.common.FormatRun;
import org.apache.poi.hssf.record.common.PhRun;
import org.apache.poi.openxml4j.opc.internal.PackagePropertiesPart;
import org.apache.poi.poifs.crypt.dsig.SignatureConfig;
import org.apache.poi.poifs.crypt.dsig.facets.SignatureFacet;
import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.sl.usermodel.Comment;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.ss.format.CellFormat;
import org.apache.poi.ss.formula.eval.forked.ForkedEvaluator;
import org.apache.poi.util.GenericRecordJsonWriter;
import org.apache.poi.util.LocaleID;
import org.apache.poi.xddf.usermodel.XDDFCustomGeometry2D;
import org.apache.xmlbeans.SimpleValue;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGeomGuide;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPolarAdjustHandle;
import org.openxmlformats.schemas.drawingml.x2006.main.CTXYAdjustHandle;

public final class ValueConverter
        implements Function {
    public final int kind;

    public ValueConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object object) {
        switch (kind) {
            // Kinds 0 to 2 read a SimpleValue as text, as a BigInteger or as a Calendar.
            case 0: return ((SimpleValue)object).getStringValue();
            case 1: return ((SimpleValue)object).getBigIntegerValue();
            case 2: return ((SimpleValue)object).getCalendarValue();
            case 3: return ZipFile.a((String)object);
            // Converts a path to a java.io.File.
            case 4: return ((Path)object).toFile();
            // Kinds 5 and 10 return the record's copy(); kinds 6, 11 and 12 use copy constructors
            // of the argument's own type.
            case 5: return ((EscherRecord)object).copy();
            case 6: return new EscherDggRecord.FileIdCluster((EscherDggRecord.FileIdCluster)object);
            // Maps a property type enum constant to its numeric id.
            case 7: return ((EscherPropertyTypes)object).getPropertyId();
            case 8: return EscherRecordTypes.a((EscherRecordTypes)object);
            case 9: return CFRecordsAggregate.b((CFRuleBase)object);
            case 10: return ((ColumnInfoRecord)object).copy();
            case 11: return new PhRun((PhRun)object);
            case 12: return new FormatRun((FormatRun)object);
            case 13: return PackagePropertiesPart.a((Date)object);
            // Streams the elements of a String array in order.
            case 14: return Stream.of((String[])object);
            // Class.cast throws ClassCastException for a certificate that is not an
            // X509Certificate, and passes null through.
            case 15: return X509Certificate.class.cast((Certificate)object);
            // Calls the supplier and casts what it yields to SignatureFacet.
            case 16: return (SignatureFacet)((Supplier)object).get();
            // Returns the raw bytes held by a CRL entry.
            case 17: return ((SignatureConfig.CRLEntry)object).getCrlBytes();
            case 18: return SlideShowExtractor.p((TextRun)object);
            case 19: return SlideShowExtractor.m((TextRun)object);
            case 20: return SlideShowExtractor.a((Comment)object);
            case 21: return CellFormat.a((Locale)object);
            case 22: return ForkedEvaluator.a((ForkedEvaluator)object);
            // Kinds 23 and 24 return a map entry's value, cast to the handler type or to String.
            case 23: return (GenericRecordJsonWriter.GenericRecordHandler)((Map.Entry)object).getValue();
            case 24: return (String)((Map.Entry)object).getValue();
            // Kinds 25 and 26 give a LocaleID's language tag or its LCID.
            case 25: return ((LocaleID)object).getLanguageTag();
            case 26: return ((LocaleID)object).getLcid();
            case 27: return XDDFCustomGeometry2D.c((CTGeomGuide) object);
            case 28: return XDDFCustomGeometry2D.b((CTPolarAdjustHandle) object);
            default: return XDDFCustomGeometry2D.e((CTXYAdjustHandle) object);
        }
    }
}
