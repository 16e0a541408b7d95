package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "mfox".
 */
public class MfoxReader extends VendorInfoReader {
}
