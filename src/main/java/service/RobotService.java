/*
 * Retrofit interface for the help assistant, with a help list, a free-text query and a reply
 * lookup. Each result is LiveData of ApiResponse, a return type Retrofit only supports through a
 * registered call adapter.
 */
package service;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.robot.bean.HelpEntity;
import com.elnoren.mobile.robot.bean.ReplyEntity;
import com.elnoren.mobile.robot.bean.RobotEntity;

import java.util.List;

import api.ApiResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The help assistant's server.
 */
public interface RobotService {

    @GET("robot/helpList")
    LiveData<ApiResponse<List<HelpEntity>>> getHelpList();

    /**
     * msg is sent as a query parameter, which Retrofit URL-encodes.
     */
    @GET("robot/query")
    LiveData<ApiResponse<RobotEntity>> query(@Query("msg") String msg);

    @GET("robot/reply")
    LiveData<ApiResponse<ReplyEntity>> getReply(@Query("cpi") String cpi, @Query("mode") String mode);
}
