package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "gionee".
 */
public class GioneeReader extends VendorInfoReader {
}
