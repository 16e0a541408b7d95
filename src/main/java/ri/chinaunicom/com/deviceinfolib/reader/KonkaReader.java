package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "KONKA".
 */
public class KonkaReader extends VendorInfoReader {
}
