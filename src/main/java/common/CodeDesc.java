package common;

import android.content.Context;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;

import main.photoscrambler.R;

/**
 * A scrambling code with its description (the watermark) and colour (the band of a scrambled
 * photo). The codes are kept in an encrypted file; ID is the position in Codes.
 */
public class CodeDesc {

    private static String FileName = "cd83kjh2p_1977.txt";

    public static ArrayList<CodeDesc> Codes = new ArrayList<CodeDesc>();
    public static String CustomCodeToSave = "";

    public String Code;
    public String Description;
    public int AssociatedColor;
    public int ID;

    public CodeDesc(String _code, String _description, int _associatedColor) {
        Code = _code;
        Description = _description;
        AssociatedColor = _associatedColor;
    }

    public String getCode() {
        return Code;
    }

    public String getDescription() {
        return Description;
    }

    public int getAssociatedColor() {
        return AssociatedColor;
    }

    /**
     * Loads the stored codes into Codes; true when the file was read.
     */
    public static boolean GetCodes(Context context) {
        ArrayList<CodeDesc> codes = new ArrayList<CodeDesc>();
        try {
            for (String line : EncryptUtils.LoadFromFile(FileName, context).split("\n")) {
                String[] fields = line.split("\t");
                if (fields.length == 3)
                    codes.add(new CodeDesc(fields[0], fields[1], Integer.parseInt(fields[2])));
            }
            SetCodes(codes);
            return true;
        }
        catch (Exception e) {
            SetCodes(codes);
            return false;
        }
    }

    /**
     * The stored codes followed by the custom entry, whose Code is empty.
     */
    public static ArrayList<CodeDesc> GetCodesWithCustom(Context context) {
        GetCodes(context);
        ArrayList<CodeDesc> codes = new ArrayList<CodeDesc>(Codes);
        codes.add(GetCustomCode(context));
        return codes;
    }

    public static CodeDesc GetCustomCode(Context context) {
        CodeDesc custom = new CodeDesc("", context.getString(R.string.custom_code), Color.GRAY);
        custom.ID = Codes.size();
        return custom;
    }

    public static boolean SaveCode(CodeDesc code, Context context) {
        GetCodes(context);
        ArrayList<CodeDesc> codes = new ArrayList<CodeDesc>(Codes);
        codes.add(code);
        return Save(codes, context);
    }

    public static boolean RemoveCode(int id, Context context) {
        ArrayList<CodeDesc> codes = new ArrayList<CodeDesc>(Codes);
        codes.remove(id);
        return Save(codes, context);
    }

    public static void ClearCodes(Context context) {
        new File(context.getFilesDir(), FileName).delete();
        Codes = new ArrayList<CodeDesc>();
    }

    private static boolean Save(ArrayList<CodeDesc> codes, Context context) {
        StringBuilder text = new StringBuilder();
        for (CodeDesc code : codes)
            text.append(code.Code).append('\t').append(code.Description).append('\t').append(code.AssociatedColor).append('\n');
        try {
            EncryptUtils.SaveToFile(FileName, text.toString(), context);
            SetCodes(codes);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // A new list each time, so an adapter showing the old one is not changed under it
    private static void SetCodes(ArrayList<CodeDesc> codes) {
        for (int i = 0; i < codes.size(); i++)
            codes.get(i).ID = i;
        Codes = codes;
    }
}
