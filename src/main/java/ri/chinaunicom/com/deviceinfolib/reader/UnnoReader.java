package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "UNNO".
 */
public class UnnoReader extends VendorInfoReader {
}
