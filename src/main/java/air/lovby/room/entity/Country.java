/*
 * Holds one country row: a numeric id, an optional Integer prog and a String value. No method here
 * assigns id, so it stays 0 and inserts send it through nullif as NULL.
 */
package air.lovby.room.entity;

public final class Country {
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
