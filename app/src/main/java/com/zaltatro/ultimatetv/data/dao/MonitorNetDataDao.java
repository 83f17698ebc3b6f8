package com.zaltatro.ultimatetv.data.dao;

import com.zaltatro.ultimatetv.data.entity.MonitorNetData;
import java.util.List;

/**
 * Room DAO of the MonitorNetData table; MonitorNetDataDaoImpl is its implementation.
 */
public interface MonitorNetDataDao {

    List<MonitorNetData> getRetryableRecords();

    List<MonitorNetData> getNewRecords();

    void deleteAll();

    void insert(List<MonitorNetData> userList);

    void update(List<MonitorNetData> monitorNetDataList);
}
