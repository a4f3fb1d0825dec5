package models;

/**
 * One guardian row for GardianAdapter: a name and a drawable resource id for its picture.
 */
public class GardianModel {

    String name;
    int image;

    public GardianModel(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    /** A drawable resource id, shown with setImageResource. */
    public int getImage() {
        return image;
    }
}
