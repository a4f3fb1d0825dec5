/*
 * Holds a sibling's name, relation and class as given to the constructor and exposes them through
 * getters only; the fields are package-private, so code in the same package can still change them
 * directly.
 */
package models;

/***
 * Model developed for Student's Sibling
 *
 */

public class SiblingModel {

    String name;
    String relation;
    String sib_class;

    public SiblingModel(String name, String relation, String sib_class) {
        this.name = name;
        this.relation = relation;
        this.sib_class = sib_class;
    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public String getSib_class() {
        return sib_class;
    }
}
