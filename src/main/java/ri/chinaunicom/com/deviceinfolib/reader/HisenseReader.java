package ri.chinaunicom.com.deviceinfolib.reader;

/**
 * Reader for the models that ManufacturerTable maps to "Hisense".
 */
public class HisenseReader extends VendorInfoReader {
}
