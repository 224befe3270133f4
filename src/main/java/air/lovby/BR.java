package air.lovby;

/**
 * Ids of the bindable properties. Only _all (any property) is read by name; the bindings and the
 * models use the other ids as numbers.
 */
public class BR {

    public static final int _all = 0;
}
