package air.lovby.room.dao;

import air.lovby.room.entity.Parameter;

public interface ParameterDao {
    int count();

    Parameter getByName(String parameter);

    void insert(Parameter parameter);

    /**
     * This is implemented with UPDATE, so parameters whose id matches no row are not added.
     */
    void insertAll(Parameter... parameters);
}
