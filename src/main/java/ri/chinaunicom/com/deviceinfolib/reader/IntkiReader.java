package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "INTKI".
 */
public class IntkiReader extends VendorInfoReader {
}
