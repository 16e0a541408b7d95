package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "NOAIN".
 */
public class NoainReader extends VendorInfoReader {
}
