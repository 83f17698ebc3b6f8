package com.zaltatro.ultimatetv.data.dao;

import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import java.util.List;

/**
 * Room DAO of the MonitorPlayData table; MonitorPlayDataDaoImpl is its implementation.
 */
public interface MonitorPlayDataDao {

    List<MonitorPlayData> getFailedData();

    List<MonitorPlayData> getPendingData();

    void deleteUploaded();

    void insert(List<MonitorPlayData> aggregationList);

    void update(List<MonitorPlayData> aggregationList);
}
