/*
 * Static entry points for the robot's network calls: fetching the help list, querying with a
 * message, and fetching a reply by two string parameters. Each call builds a fresh ApiRequest with
 * its own converter, creates a RobotService from it, and returns the LiveData of that service
 * method. Callers therefore observe ApiResponse results instead of receiving values directly.
 * Every converter reads the whole response body as a string and parses it as JSON through
 * HttpJsonClient.
 */
package com.elnoren.mobile.robot.datarepository;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.robot.bean.HelpEntity;
import com.elnoren.mobile.robot.bean.ReplyEntity;
import com.elnoren.mobile.robot.bean.RobotEntity;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import com.google.gson.reflect.TypeToken;
import service.RobotService;
import json.HttpJsonClient;
import api.ApiRequest;
import api.ApiResponse;
import convert.ApiCallback;

/**
 * 机器人相关接口请求
 */
public class RobotRepository {

    public RobotRepository(){
        // Throwing here stops the class from being instantiated, since every member is static.
        throw new UnsupportedOperationException();
    }

    public static LiveData<ApiResponse<List<HelpEntity>>> getHelpList(){
        ApiCallback<List<HelpEntity>> apiCallback = new ApiCallback<List<HelpEntity>>(){
            @Override
            public List<HelpEntity> convert(ResponseBody responseBody) throws IOException {
                // An anonymous TypeToken subclass keeps the full List<HelpEntity> type. A plain
                // class literal would lose the element type to erasure, and the parser couldn't
                // build HelpEntity objects.
                List<HelpEntity> obj = HttpJsonClient.fromJson(responseBody.string(),
                        new TypeToken<List<HelpEntity>>() {
                        }.getType());
                return obj;
            }
        };
        LiveData<ApiResponse<List<HelpEntity>>> liveData = ApiRequest
                .builder()
                .converter(apiCallback)
                .build("https://api.example")
                .create(RobotService.class)
                .getHelpList();
        return liveData;
    }

    public static LiveData<ApiResponse<RobotEntity>> queryRobot(String msg){
        ApiCallback<RobotEntity> apiCallback = new ApiCallback<RobotEntity>(){
            @Override
            public RobotEntity convert(ResponseBody responseBody) throws IOException {
                // A class literal is enough here because RobotEntity is not generic.
                RobotEntity obj = HttpJsonClient.fromJson(responseBody.string(),
                        RobotEntity.class);
                return obj;
            }
        };
        LiveData<ApiResponse<RobotEntity>> liveData = ApiRequest
                .builder()
                .converter(apiCallback)
                .build("https://api.example")
                .create(RobotService.class)
                .query(msg);
        return liveData;
    }

    public static LiveData<ApiResponse<ReplyEntity>> fetchReply(String cpi, String mode){
        ApiCallback<ReplyEntity> apiCallback = new ApiCallback<ReplyEntity>(){
            @Override
            public ReplyEntity convert(ResponseBody responseBody) throws IOException {
                ReplyEntity obj = HttpJsonClient.fromJson(responseBody.string(),
                        ReplyEntity.class);
                return obj;
            }
        };
        // cpi and mode are passed straight through to RobotService.getReply, and nothing here
        // checks them.
        LiveData<ApiResponse<ReplyEntity>> liveData = ApiRequest
                .builder()
                .converter(apiCallback)
                .build("https://api.example")
                .create(RobotService.class)
                .getReply(cpi,mode);
        return liveData;
    }
}
