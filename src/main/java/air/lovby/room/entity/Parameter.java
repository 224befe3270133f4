/*
 * Mutable holder for one parameters row, pairing a name in parameter with its value. It also
 * carries the id used as the insert key and as the WHERE key of updates; a default id of 0 is
 * written as NULL on insert.
 */
package air.lovby.room.entity;

public final class Parameter {
    private long id;
    private String parameter;
    private String value;

    public final long getId() {
        return this.id;
    }

    public final String getParameter() {
        return this.parameter;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        new Companion();
    }
}
