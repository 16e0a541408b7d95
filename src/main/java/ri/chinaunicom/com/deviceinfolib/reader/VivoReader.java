package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "BBK" or "vivo".
 */
public class VivoReader extends VendorInfoReader {
}
