package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "K-Touch".
 */
public class KTouchReader extends VendorInfoReader {
}
