package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "BROR".
 */
public class BrorReader extends VendorInfoReader {
}
