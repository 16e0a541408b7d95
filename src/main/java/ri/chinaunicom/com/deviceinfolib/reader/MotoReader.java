package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "moto".
 */
public class MotoReader extends VendorInfoReader {
}
