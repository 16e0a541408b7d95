package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "Haipainoble".
 */
public class HaipainobleReader extends VendorInfoReader {
}
