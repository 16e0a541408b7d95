package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "PROTRULY".
 */
public class ProtrulyReader extends VendorInfoReader {
}
