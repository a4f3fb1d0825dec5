/*
 * Holds one topper entry: an int image value plus class, section and name strings, all set once by
 * the constructor and read through getters; the package-private fields stay writable from the same
 * package.
 */
package models;

/***
 * Model developed for Topper Image
 *
 */


public class TopperModel {

    int image;
    String classs;
    String section;
    String name;

    public TopperModel(int image, String classs, String section, String name)
    {
        this.image = image;
        this.classs = classs;
        this.section = section;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getClasss() {
        return classs;
    }

    public String getSection() {
        return section;
    }

    public String getName() {
        return name;
    }
}
