package com.talnerel.oraproceditor.creatorpanels;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.talnerel.hsqldb.ArgumentType;

/**
 * Writes the SQL of a new routine from a template in the resources: each ${key} of the template
 * is replaced by the value put under that key, ${arguments} by the arguments, each as
 * "[mode ]name type" with the mode only when it is not IN, and ${result} by " NULL", or by nothing
 * when an argument is OUT or INOUT (the result is then theirs).
 */
public class ProcedureTemplateGenerator {

    private final List args;
    private final String path;
    private final Map<String, Object> hash = new HashMap<>();

    /**
     * @param args the arguments (ArgumentType)
     * @param path the resource folder of the templates, one file per object type
     */
    public ProcedureTemplateGenerator(List args, String path) {
        this.args = args;
        this.path = path;
    }

    public Map<String, Object> getHash() {
        return hash;
    }

    /** The SQL of the template "objectType.sql" filled in. */
    public String generate(String objectType) throws Exception {
        String name = path + objectType + ".sql";
        String text;
        try (InputStream in = ProcedureTemplateGenerator.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new Exception("No template " + name);
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> arguments = new ArrayList<>();
        String result = " NULL";
        for (Object arg : args) {
            ArgumentType argument = (ArgumentType) arg;
            String mode = "IN".equalsIgnoreCase(argument.getMode()) ? "" : argument.getMode() + " ";
            arguments.add(mode + argument.getName() + " " + argument.getTypeName());
            result = mode.matches("(?i)(IN)?OUT ") ? "" : result;
        }
        text = text.replace("${arguments}", String.join(", ", arguments)).replace("${result}", result);
        for (Map.Entry<String, Object> entry : hash.entrySet()) {
            text = text.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return text;
    }
}
