/*
 * Plain JUnit tests of ModelUtil's conversions from Gson-parsed bus server answers into DB models.
 * The line test feeds one answer with three direction entries, plus stations and GPS points tagged
 * by lineDir, and checks how they are grouped per direction. The station test checks that a
 * station's line list survives Java serialization.
 */
package com.dratatix.dl.zhidabus;

import com.dratatix.dl.zhidabus.model.ModelUtil;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.StationLineList;
import com.dratatix.dl.zhidabus.model.json.JsonLineResult;
import com.dratatix.dl.zhidabus.model.json.JsonStationResult;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The bus server's line answer turned into one DB line per direction. */
public class ModelUtilTest {

    @Test
    public void lineAnswerSplitsByDirection() {
        // The JSON uses single quotes, which Gson's default lenient reading accepts.
        String json = "{'result':'00','responseBody':{'lineUuid':'7','lineName':'7路','price':2,'singlePrice':1,"
                + "'lineEtc':[{'lineDir':1,'lineQdname':'C','lineZdname':'A','lineStart':'06:00','lineStatnum':5},"
                + "{'lineDir':0,'lineQdname':'A','lineZdname':'C','lineStart':'05:00','lineStatnum':0},"
                + "{'lineDir':2,'lineQdname':'X'}],"
                + "'stations':[{'name':'A','seq':0,'lineDir':0},{'name':'C','seq':0,'lineDir':1},"
                + "{'name':'X','seq':0,'lineDir':2},{'name':'C','seq':1,'lineDir':0,'meter':900}],"
                + "'gpsStatus':[{'seq':0,'lineDir':1,'latitude':38.9},{'seq':0,'lineDir':0},{'seq':1,'lineDir':0}]}}";
        // The entry with lineDir 2 yields no line, and the result is ordered direction 0 then 1,
        // although the answer lists direction 1 first.
        List<DBLineModel> lines = ModelUtil.JsonLineToDBLine(new Gson().fromJson(json, JsonLineResult.class));

        assertEquals(2, lines.size());
        DBLineModel out = lines.get(0), back = lines.get(1);
        assertEquals(0, out.direction);
        assertEquals("A", out.start);
        assertEquals("05:00", out.firstBus);
        assertEquals(2, out.statnum); // no count given: the stations of this direction
        // Direction 0 keeps only its own stations, A (seq 0) and C (seq 1, 900 m); the C of
        // direction 1 is not mixed in.
        assertEquals("C", out.stationList.datas.get(1).name);
        assertEquals(900, out.stationList.datas.get(1).meter);
        // Two GPS points are tagged lineDir 0 and one is tagged 1.
        assertEquals(2, out.gpsList.datas.size());
        assertEquals(1, back.direction);
        assertEquals("C", back.start);
        assertEquals(5, back.statnum);
        assertEquals(1, back.stationList.datas.size());
        assertEquals(38.9, back.gpsList.datas.get(0).latitude, 0);
        // Line-wide fields (name, price, single price) appear on each direction. The city comes
        // out as 大连市, though the answer gives none.
        assertEquals("7路", back.name);
        assertEquals(2, back.price);
        assertEquals(1, back.single);
        assertEquals("大连市", back.city);
    }

    /** A station's lines, as the bus server's station answer gives them, survive serialization. */
    @Test
    public void stationLinesSerialize() throws Exception {
        String json = "{'result':'00','responseBody':{'stations':[{'name':'青泥洼桥',"
                + "'line':{'name':'5路','lineUuid':'5','direction':1}}]}}";
        // get(0) is the answer's only station; its lineList holds the nested line.
        StationLineList lines = ModelUtil.JsonStationToDBStation(
                new Gson().fromJson(json, JsonStationResult.class)).get(0).lineList;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The list is written to bytes and read back as a new object.
        new ObjectOutputStream(bytes).writeObject(lines);
        StationLineList back = (StationLineList) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("5路", back.datas.get(0).name);
        assertEquals(1, back.datas.get(0).direction);
    }
}
