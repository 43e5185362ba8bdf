package common;

/**
 * Holds a code string, a file path and an integer credit as public fields.
 */
public class ScramblingInfo {

    public String Code;
    public String FilePath;
    public int Credit;

    public ScramblingInfo(String _code, String _filePath, int _credit){
        Code = _code;
        FilePath = _filePath;
        Credit = _credit;
    }
}
