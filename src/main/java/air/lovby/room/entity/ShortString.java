/*
 * Mutable holder for one short_strings row: a long id, a nullable Integer prog used as the lookup
 * key in ShortStringDaoImpl.get, and a String value. A null prog is stored and read back as SQL
 * NULL.
 */
package air.lovby.room.entity;

public final class ShortString {
    private long id;
    private Integer prog;
    private String value;

    public final long getId() {
        return this.id;
    }

    public final Integer getProg() {
        return this.prog;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setProg(Integer prog) {
        this.prog = prog;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        new Companion();
    }
}
