package air.lovby.interfaces.api;

import air.lovby.model.Movement;
import m.a0.b;
import m.a0.e_2;
import m.a0.h_2;
import m.a0.m_2;
import m.a0.q;
import m.d_2;

public interface ApprovalMovementAPI {

    @m_2("api/PostOutcome/")
    @m.a0.d_2
    d_2<Void> postMovement(@h_2("authToken") String token, @b(encoded = true, value = "PostOutcome") String json);

    /**
     * The {id} placeholder matches the name given for the int argument.
     */
    @e_2("api/ListsMovements/{id}")
    d_2<Movement> getMovement(@h_2("authToken") String token, @q("id") int id);
}
