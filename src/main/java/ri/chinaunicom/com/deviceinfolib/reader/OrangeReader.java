package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "ORANGE".
 */
public class OrangeReader extends VendorInfoReader {
}
