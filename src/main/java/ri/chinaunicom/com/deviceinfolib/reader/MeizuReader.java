package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "meizu".
 */
public class MeizuReader extends VendorInfoReader {
}
