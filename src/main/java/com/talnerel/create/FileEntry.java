package com.talnerel.create;

/**
 * A file of a new SQL Server database: logical name, path, size, maximum size and growth, each
 * size with its unit (KB, MB, GB).
 */
public class FileEntry {

    private String name;
    private String path;
    private String size;
    private String sizeUnit;
    private String maxSize;
    private String maxSizeUnit;
    private String growth;
    private String growthUnit;

    public FileEntry(String name, String path, String size, String sizeUnit, String maxSize, String maxSizeUnit,
            String growth, String growthUnit) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.sizeUnit = sizeUnit;
        this.maxSize = maxSize;
        this.maxSizeUnit = maxSizeUnit;
        this.growth = growth;
        this.growthUnit = growthUnit;
    }

    /** The value of a column of the files table, 0 to 7 in the order of the constructor. */
    Object get(int column) {
        return new String[] {name, path, size, sizeUnit, maxSize, maxSizeUnit, growth, growthUnit}[column];
    }

    void set(int column, String value) {
        switch (column) {
            case 0: name = value; break;
            case 1: path = value; break;
            case 2: size = value; break;
            case 3: sizeUnit = value; break;
            case 4: maxSize = value; break;
            case 5: maxSizeUnit = value; break;
            case 6: growth = value; break;
            default: growthUnit = value; break;
        }
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getSizeUnit() {
        return sizeUnit;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public String getMaxSizeUnit() {
        return maxSizeUnit;
    }

    public String getGrowth() {
        return growth;
    }

    public String getGrowthUnit() {
        return growthUnit;
    }
}
