package air.lovby.room.dao;

import air.lovby.room.entity.Parameter;

public interface ParameterDao {
    int count();

    Parameter getByName(String parameter);

    void insert(Parameter parameter);

    /**
     * This is implemented with INSERT OR REPLACE, like insert: a row with the same id is replaced.
     */
    void insertAll(Parameter... parameters);
}
