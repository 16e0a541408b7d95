package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "QIKU".
 */
public class QikuReader extends VendorInfoReader {
}
