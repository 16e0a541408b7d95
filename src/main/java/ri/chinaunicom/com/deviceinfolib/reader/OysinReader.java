package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "OYSIN".
 */
public class OysinReader extends VendorInfoReader {
}
