package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "Shown".
 */
public class ShownReader extends VendorInfoReader {
}
