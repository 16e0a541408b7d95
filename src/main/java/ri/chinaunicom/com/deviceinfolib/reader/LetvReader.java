package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "LETV".
 */
public class LetvReader extends VendorInfoReader {
}
