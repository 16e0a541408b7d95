package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "EAMEY".
 */
public class EameyReader extends VendorInfoReader {
}
