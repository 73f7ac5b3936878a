/*
 * Declares the HTTP endpoints of a school backend for a student side and a teacher side, as a
 * Retrofit interface whose implementation Retrofit builds at runtime from the annotations. The two
 * login calls send form fields with no Authorization header and return a StudentLoginModel. The
 * other calls take an Authorization header value as their first argument, so the caller supplies
 * the credential on every request, and the interface itself holds no state. List calls put a user
 * or item id and a limit into path segments. Attachments come back as raw ResponseBody, and
 * teacher create and update calls are multipart overload pairs that differ in which parts they
 * send.
 */
package com.welravo.skywalk.url;

import com.welravo.skywalk.url.student.ATModel;
import com.welravo.skywalk.url.student.BirthdayModel;
import com.welravo.skywalk.url.student.CalendarModel;
import com.welravo.skywalk.url.student.FeeModel;
import com.welravo.skywalk.url.student.GFileModel;
import com.welravo.skywalk.url.student.GalleryModel;
import com.welravo.skywalk.url.student.HomeworkModel;
import com.welravo.skywalk.url.student.NewsLetterModel;
import com.welravo.skywalk.url.student.NoticeModel;
import com.welravo.skywalk.url.student.PositiveNewsModel;
import com.welravo.skywalk.url.student.PracticeModel;
import com.welravo.skywalk.url.student.ProfileModel;
import com.welravo.skywalk.url.student.StoryModel;
import com.welravo.skywalk.url.student.StudentLoginModel;
import com.welravo.skywalk.url.student.ThoughtModel;
import com.welravo.skywalk.url.student.TimeTableModel;
import com.welravo.skywalk.url.student.TransactionModel;
import com.welravo.skywalk.url.teacher.AStudentModel;
import com.welravo.skywalk.url.teacher.ClassSecModel;
import com.welravo.skywalk.url.teacher.EditHomework;
import com.welravo.skywalk.url.teacher.EditNoticeModel;
import com.welravo.skywalk.url.teacher.EditPractice;
import com.welravo.skywalk.url.teacher.SalaryModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.url.teacher.TProfileModel;
import com.welravo.skywalk.url.teacher.TeacherTimeTable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Several method names are overloaded, either between a student form that carries a user id in the
 * path and a teacher form that does not, or between multipart variants with and without a file or
 * list part. Retrofit treats each overload as a separate endpoint, and the compiler picks one by
 * the arguments supplied. Changing a parameter list can therefore silently move a caller to a
 * different URL.
 */
public interface ApiInterfaces {

//    --------------------Student Interfaces-----------------------------------------
//    ==========login=====================================
    @FormUrlEncoded
    @POST("api/plogin")
    Call<StudentLoginModel> _loginStudent(@FieldMap Map<String, String> map);

//    ==========profile=====================================
    @GET("api/profile")
    @Headers("Accept: application/json")
    Call<List<ProfileModel>> _profile(@Header("Authorization") String authorization);

//    ==========notice=====================================
    @GET("api/circular/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<NoticeModel>> _circular(@Header("Authorization") String accessToken, @Path("id") int id, @Path("limit") int limit);

    /**
     * The result is a ResponseBody, so the attachment bytes bypass any converter and reach the
     * caller unparsed. The caller has to read and close the body itself. The Accept header still
     * asks for JSON even though a file is expected.
     */
    @GET("api/circular/attachment/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _NoticeFile(@Header("Authorization") String accessToken, @Path("id") int id);

//    =========== positive news=======================================
    @GET("api/news/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<PositiveNewsModel>> _positiveNews(@Header("Authorization") String accessToken, @Path("id") int userId, @Path("limit") int limit);

    /**
     * Returns a single PositiveNewsModel rather than a list. For example, id 42 requests
     * api/student/positive/news/42, which is a different path from the paged feed at
     * api/news/{id}/{limit}.
     */
    @GET("api/student/positive/news/{id}")
    @Headers("Accept: application/json")
    Call<PositiveNewsModel> _positiveFull(@Header("Authorization") String accessToken, @Path("id") int id);

//    =============== story ============================================================
    @GET("api/stories/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<StoryModel>> _shortStories(@Header("Authorization") String accessToken, @Path("id") int userId, @Path("limit") int limit);

    /**
     * Only the segment count separates this call from the list above. _shortStoriesFull(token, 7)
     * requests api/stories/7, while _shortStories(token, 7, 10) requests api/stories/7/10, so
     * passing arguments to the wrong one hits the other resource.
     */
    @GET("api/stories/{id}")
    @Headers("Accept: application/json")
    Call<StoryModel> _shortStoriesFull(@Header("Authorization") String accessToken, @Path("id") int id);

//    ===========Thoughts==============================================================
    @GET("api/thoughts/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<ThoughtModel>> _thoughts(@Header("Authorization") String accessToken, @Path("id") int userId, @Path("limit") int limit);

//    ============hw==================================================================
    @GET("api/homework/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<HomeworkModel>> _homework(@Header("Authorization") String accessToken, @Path("id") int id, @Path("limit") int limit);

    /**
     * The same path api/homework/{id} is used by _deleteHomework with DELETE, so only the HTTP
     * method distinguishes fetching this file from removing the homework. The body is returned raw
     * for the caller to stream.
     */
    @GET("api/homework/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _homeworkFile(@Header("Authorization") String accessToken, @Path("id") int id);

//    ==========NewsLetters===========================================================
    @GET("api/newsletter/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<NewsLetterModel>> _newsLetter(@Header("Authorization") String accessToken, @Path("id") int userId, @Path("limit") int limit);

//    ========NewsLetters=========================================================
    @GET("api/newsletters/{limit}")
    @Headers("Accept: application/json")
    Call<List<NewsLetterModel>> _newsLetters(@Header("Authorization") String accessToken,  @Path("limit") int limit);

//    =========== student practice sets =========================================
    @GET("api/practice/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<PracticeModel>> _practice(@Header("Authorization") String accessToken, @Path("id") int userId, @Path("limit") int limit);
    /**
     * Returns the practice set attachment as an unparsed body. The id here fills the attachment
     * path, not the user id used by the list call above it.
     */
    @GET("api/practice/attachment/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _PracticeFile(@Header("Authorization") String accessToken, @Path("id") int id);

//    =========== Fees =========================================================
    @GET("api/fee/{id}")
    @Headers("Accept: application/json")
    Call<FeeModel> _fees(@Header("Authorization") String accessToken, @Path("id") int userId);

//    ================TimeTable=====================================================
    @GET("api/timetable/{id}")
    @Headers("Accept: application/json")
    Call<List<TimeTableModel>> _timeTable(@Header("Authorization") String accessToken, @Path("id") int userId);

//    =================Events=====================================================
    @GET("api/events/{id}")
    @Headers("Accept: application/json")
    Call<List<CalendarModel>> _events(@Header("Authorization") String accessToken, @Path("id") int userId);

//    ================Attendance===================================================
    @GET("api/student/attendance/{id}/month/{month}")
    @Headers("Accept: application/json")
    Call<List<ATModel>> _getAttendance(@Header("Authorization") String accessToken, @Path("id") int userId, @Path("month") int month);

//    ==============Transaction Details========================================================
    @FormUrlEncoded
    @POST("api/student/transaction")
    @Headers("Accept: application/json")
    Call<TransactionModel> _getTransactionId(@Header("Authorization") String accessToken, @FieldMap Map<String, String> map);

//    ===============Gallery folders=====================================================
    @GET("api/gallery/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<GalleryModel>> _folders(@Header("Authorization") String accessToken, @Path("id") int userId, @Path("limit") int limit);

//    ================Files=============================================================
    @GET("api/files/{id}/folder/{folderId}/{limit}")
    @Headers("Accept: application/json")
    Call<List<GFileModel>> _files(@Header("Authorization") String accessToken, @Path("id") int userId, @Path("folderId") int folderId, @Path("limit") int limit);

//    ==================Update Number======================================================
    @FormUrlEncoded
    @POST("api/student/number")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _changeNumber(@Header("Authorization") String accessToken, @FieldMap Map<String, String> map);

//    ==================Update Password=====================================================
    @FormUrlEncoded
    @POST("api/student/password")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _changePassword(@Header("Authorization") String accessToken, @FieldMap Map<String, String> map);

//    =========================Download Receipt============================================
    @GET("api/printfee/{id}/receipt/{rid}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _downloadReceipt(@Header("Authorization") String accessToken, @Path("id") int admissionNo, @Path("rid") int receipt);

//    ===================TeacherBirthDay=================================================
    @GET("api/birthday/{id}")
    @Headers("Accept: application/json")
    Call<List<BirthdayModel>> _birthDay(@Header("Authorization") String accessToken, @Path("id") int userId);

//    ======================Payment Details=========================================
    @Headers("Accept: application/json")
    @POST("api/student/transaction/response")
    Call<THomeworkModel> _addPayment(@Header("Authorization") String accessToken, @Body JSONObject jsonObject);

//    ================== share Select=====================================================
    @GET("api/student/share/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _share(@Header("Authorization") String accessToken, @Path("id") int id);

    //    ================== share file=====================================================
    @GET("api/share/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _shareFile(@Header("Authorization") String accessToken, @Path("id") int id);

//    =============Teacher Interfaces===============================================================================================
//===================Teacher Birthday=========================================
    @GET("api/teacher/birthday")
    @Headers("Accept: application/json")
    Call<List<BirthdayModel>> _birthDay(@Header("Authorization") String accessToken);
//    ================Teacher Events=========================================================
    @GET("api/calendar")
    @Headers("Accept: application/json")
    Call<List<CalendarModel>> _events(@Header("Authorization") String accessToken);
//    ===================Teacher Profile======================================================
    @GET("api/tprofile")
    @Headers("Accept: application/json")
    Call<TProfileModel> _profileTeacher(@Header("Authorization") String accessToken);
//    ===================Teacher Salary======================================================
    @GET("api/salary")
    @Headers("Accept: application/json")
    Call<SalaryModel> _salaryTeacher(@Header("Authorization") String accessToken);

//    ======================Teacher Details================================================
    @FormUrlEncoded
    @POST("api/tlogin")
    Call<StudentLoginModel> _loginTeacher(@FieldMap Map<String, String> map);

//    ================ Teacher Positive News ==========================================
    @GET("api/positive/news/{limit}")
    @Headers("Accept: application/json")
    Call<List<PositiveNewsModel>> _positiveTeacherNews(@Header("Authorization") String accessToken, @Path("limit") int limit);

//    ==================Teacher Positive News Full===================================================
    @GET("api/positive/news/full/{id}")
    @Headers("Accept: application/json")
    Call<PositiveNewsModel> _positiveTeacherFull(@Header("Authorization") String accessToken, @Path("id") int id);

//    =====================Short Stories Teacher=================================================
    @GET("api/teacher/stories/{limit}")
    @Headers("Accept: application/json")
    Call<List<StoryModel>> _shortStoriesTeacher(@Header("Authorization") String accessToken, @Path("limit") int limit);

//    ==================Teacher Stories Full=============================================
    @GET("api/teacher/stories/full/{id}")
    @Headers("Accept: application/json")
    Call<StoryModel> _shortStoriesTeacherFull(@Header("Authorization") String accessToken, @Path("id") int id);
//    ==================Teacher Edit Story================================================
    @GET("api/teacher/story/{id}")
    @Headers("Accept: application/json")
    Call<StoryModel> _editStories(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * Multipart update that carries only the three text parts title, source and story, for an edit
     * where no new file is attached. The story id travels in the path and not as a part.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories/{id}")
    Call<THomeworkModel> updateStories(@Header("Authorization") String accessToken, @Path("id") int id, @Part("title") RequestBody title,
                                       @Part("source") RequestBody source, @Part("story") RequestBody story);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories/{id}")
    Call<THomeworkModel> updateStories(@Header("Authorization") String accessToken, @Path("id") int id, @Part("title") RequestBody title,
                                       @Part("source") RequestBody source, @Part("story") RequestBody story,
                                       @Part MultipartBody.Part file);

    /**
     * The classes[] list is iterated by Retrofit, and each element becomes its own part under the
     * same name. For example, [3, 5] produces two parts named classes[] holding 3 and 5, and an
     * empty list produces no classes[] part at all.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories")
    Call<THomeworkModel> addStories(@Header("Authorization") String accessToken, @Part("title") RequestBody title,
                                    @Part("source") RequestBody source, @Part("story") RequestBody story,
                                    @Part("classes[]") List<Integer> section, @Part MultipartBody.Part file);

    /**
     * Sends an "all" part in place of the classes[] list, so the story targets through that flag
     * instead of listed classes. Both add overloads include a file part, unlike the update pair.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories")
    Call<THomeworkModel> addStories(@Header("Authorization") String accessToken, @Part("title") RequestBody title,
                                    @Part("source") RequestBody source, @Part("story") RequestBody story, @Part("all") RequestBody all,
                                    @Part MultipartBody.Part file);

    /**
     * DELETE with no body, identified only by the path id. The server reply is parsed into the
     * same THomeworkModel type that the add and update calls return.
     */
    @DELETE("api/teacher/stories/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteStory(@Header("Authorization") String accessToken, @Path("id") int id);
//    =================Teacher change Password========================================
    @FormUrlEncoded
    @POST("api/teacher/password")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _changeTPassword(@Header("Authorization") String accessToken, @FieldMap Map<String, String> map);
//    ===================Teacher change Number=================================================
    @FormUrlEncoded
    @POST("api/teacher/number")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _changeTNumber(@Header("Authorization") String accessToken, @FieldMap Map<String, String> map);
//    ======================Teacher Practice=========================================
    @GET("api/praticeset/{limit}")
    @Headers("Accept: application/json")
    Call<List<PracticeModel>> _practiceTeacher(@Header("Authorization") String accessToken, @Path("limit") int limit);
//    =======================Teacher Class and sections=======================================
    @GET("api/teacher/classes")
    @Headers("Accept: application/json")
    Call<List<ClassSecModel>> getClasses(@Header("Authorization") String accessToken);

    /**
     * Looks up sections for one class, where the id is a class id such as one from getClasses.
     * Both calls return ClassSecModel lists, so the same model is used for classes and for
     * sections.
     */
    @GET("api/sections/{id}")
    @Headers("Accept: application/json")
    Call<List<ClassSecModel>> getSection(@Header("Authorization") String accessToken, @Path("id")int id);

//    ===================== Teacher Thoughts ======================
    @GET("api/teacher/thoughts/{limit}")
    @Headers("Accept: application/json")
    Call<List<ThoughtModel>> _thoughtsTeacher(@Header("Authorization") String accessToken, @Path("limit") int limit);

    /**
     * Fetches one thought into a ThoughtModel to fill an edit form. The path is identical to
     * _deleteThought below, and GET versus DELETE decides the action.
     */
    @GET("api/teacher/thought/{id}")
    @Headers("Accept: application/json")
    Call<ThoughtModel> _editThought(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * Removes the thought named by the path id. The response is read as a THomeworkModel, like the
     * other teacher mutations.
     */
    @DELETE("api/teacher/thought/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteThought(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * The Java parameter named detail is sent as the part named "thought", so the wire name comes
     * from the annotation and not the variable. Each Integer in section goes out as a separate
     * classes[] part.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought")
    Call<THomeworkModel> addThought(@Header("Authorization") String accessToken, @Part("source") RequestBody source,
                                    @Part("thought") RequestBody detail, @Part("classes[]") List<Integer> section,
                                    @Part MultipartBody.Part file);

    /**
     * Variant that replaces the classes[] list with a single "all" part, while still carrying
     * source, thought and a file.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought")
    Call<THomeworkModel> addThought(@Header("Authorization") String accessToken, @Part("source") RequestBody source,
                                    @Part("thought") RequestBody detail, @Part("all") RequestBody all,
                                    @Part MultipartBody.Part file);

    /**
     * Text-only update of an existing thought: the id is taken from the path, and the source and
     * thought parts replace the text.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought/{id}")
    Call<THomeworkModel> updateThoughts(@Header("Authorization") String accessToken, @Path("id") int id,
                                        @Part("source") RequestBody source, @Part("thought") RequestBody detail);

    /**
     * Adds an unnamed file part to the same update URL, for when the user picks a new attachment
     * during editing.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought/{id}")
    Call<THomeworkModel> updateThoughts(@Header("Authorization") String accessToken, @Path("id") int id,
                                        @Part("source") RequestBody source, @Part("thought") RequestBody detail,
                                        @Part MultipartBody.Part file);
//    ===================== Teacher Practice Template ======================
    @DELETE("api/teacher/praticeset/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deletePractice(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * The RequestBody parameter named id is the idClass form part, not a path id. Sections go out
     * as repeated sections[] parts, one per Integer in the list.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/praticeset")
    Call<THomeworkModel> addPractice(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                     @Part("subject") RequestBody subject, @Part("message") RequestBody detail, @Part("sections[]") List<Integer> section,
                                     @Part MultipartBody.Part file);

    /**
     * Extends the add call with a students[] list, each Integer becoming its own students[] part,
     * so the practice set can be sent with sections and students together.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/praticeset")
    Call<THomeworkModel> addPractice(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                     @Part("subject") RequestBody subject, @Part("message") RequestBody detail,
                                     @Part("sections[]") List<Integer> section, @Part("students[]") List<Integer> students,
                                     @Part MultipartBody.Part file);

    /**
     * The id is a String here while _deletePractice takes an int. Both fill the same path
     * position, and Retrofit URL-encodes the String form before inserting it.
     */
    @GET("api/teacher/praticeset/{id}")
    @Headers("Accept: application/json")
    Call<EditPractice> _teacherEditPractice(@Header("Authorization") String accessToken, @Path("id") String id);

    /**
     * The list part is named "sections" without brackets, unlike the "sections[]" used by
     * addPractice. A list [2, 4] therefore yields two parts both named sections. The practice id
     * comes last and fills the path, while the id parameter is the class sent as idClass.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/praticeset/{id}")
    Call<THomeworkModel> updatePractice(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                        @Part("subject") RequestBody subject, @Part("message") RequestBody detail,
                                        @Part("sections") List<Integer> section,
                                        @Path("id")String practiceId);

    /**
     * Same as the update above, with an unnamed file part inserted before the path id. Argument
     * order matters because the caller passes these positionally.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/praticeset/{id}")
    Call<THomeworkModel> updatePractice(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                        @Part("subject") RequestBody subject, @Part("message") RequestBody detail,
                                        @Part("sections") List<Integer> section, @Part MultipartBody.Part file,
                                        @Path("id")String practiceId);


//    Practice file
    @GET("api/praticeset/attachment/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _teacherPracticeFile(@Header("Authorization") String accessToken, @Path("id") int id);

//======================== HomeWork ===============

//    ================= Teacher Homework ===============
    @DELETE("api/homework/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _deleteHomework(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * Teacher homework list keyed only by limit. The teacher identity comes from the Authorization
     * value rather than a path id, unlike the student _homework call.
     */
    @GET("api/teacher/homework/{limit}")
    @Headers("Accept: application/json")
    Call<List<HomeworkModel>> _teacherHomework(@Header("Authorization") String accessToken, @Path("limit") int limit);

    /**
     * Loads one homework into an EditHomework model for editing. The String id is URL-encoded into
     * the api/edit/homework path, which is separate from the delete and file paths.
     */
    @GET("api/edit/homework/{id}")
    @Headers("Accept: application/json")
    Call<EditHomework> _teacherEditHomework(@Header("Authorization") String accessToken, @Path("id") String id);

    /**
     * Update goes to api/update/homework/{id}, a different path from the api/addhomework used for
     * creation. The bracketless "sections" name repeats once per list element.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/update/homework/{id}")
    Call<THomeworkModel> updateHomeWork(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                        @Part("subject") RequestBody subject, @Part("homework") RequestBody detail,
                                        @Part("sections") List<Integer> section,
                                        @Part MultipartBody.Part file, @Path("id")String homeworkId);

    /**
     * Update without any file part, with the homework id still as the last, path-bound argument.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/update/homework/{id}")
    Call<THomeworkModel> updateHomeWork(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                        @Part("subject") RequestBody subject, @Part("homework") RequestBody detail,
                                        @Part("sections") List<Integer> section,
                                        @Path("id")String homeworkId);

    /**
     * Raw download of a homework document for the teacher side. The body must be read and closed
     * by the caller.
     */
    @GET("api/teacher/homework/docs/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _teacherHomeworkFile(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * Both path values are Strings. For example, id "5" and ids "2" request api/timetable/5/sec/2,
     * which shares its prefix with the student _timeTable path but adds the sec segment. The
     * result is a single TeacherTimeTable rather than a list.
     */
    @GET("api/timetable/{id}/sec/{ids}")
    @Headers("Accept: application/json")
    Call<TeacherTimeTable> _teacherTimeTable(@Header("Authorization") String accessToken, @Path("id") String id, @Path("ids") String ids);

    /**
     * The argument sectionIds fills {ids}. It is URL-encoded, so reserved characters are percent-escaped.
     */
    @GET("api/sec/{ids}/students")
    @Headers("Accept: application/json")
    Call<List<AStudentModel>> _students(@Header("Authorization") String accessToken, @Path("ids") String sectionIds);

    /**
     * The date is a String path value. Since Retrofit encodes "/" as %2F when encoded is false, a
     * date written with slashes stays inside one segment instead of adding extra path levels.
     */
    @GET("api/classes/{id}/section/{secId}/date/{dated}")
    @Headers("Accept: application/json")
    Call<List<AStudentModel>> _allStudents(@Header("Authorization") String accessToken, @Path("id") int id, @Path("secId") int secId, @Path("dated") String date);

    /**
     * Creation with both sections[] and students[] lists plus a file. Every list element becomes
     * its own repeated part, so an empty students list simply sends no students[] part.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/addhomework")
    Call<THomeworkModel> addHomeWork(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                     @Part("subject") RequestBody subject, @Part("homework") RequestBody detail,
                                     @Part("sections[]") List<Integer> section, @Part("students[]") List<Integer> students,
                                     @Part MultipartBody.Part file);

    /**
     * Creation limited to sections, without the students[] parts, still carrying the file.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/addhomework")
    Call<THomeworkModel> addHomeWork(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                     @Part("subject") RequestBody subject, @Part("homework") RequestBody detail,
                                     @Part("sections[]") List<Integer> section,
                                     @Part MultipartBody.Part file);

//    ================ News ======================================
    @DELETE("api/teacher/pnews/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteNews(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * News creation sends title, source, category and news as text parts, and one classes[] part
     * per Integer in the section list, plus the file.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews")
    Call<THomeworkModel> addNews(@Header("Authorization") String accessToken, @Part("title") RequestBody title,
                                 @Part("source") RequestBody source, @Part("category") RequestBody category,
                                 @Part("news") RequestBody news,
                                 @Part("classes[]") List<Integer> section, @Part MultipartBody.Part file);

    /**
     * The "all" part replaces the class list.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews")
    Call<THomeworkModel> addNews(@Header("Authorization") String accessToken, @Part("title") RequestBody title,
                                 @Part("source") RequestBody source, @Part("category") RequestBody category,
                                 @Part("news") RequestBody news,
                                 @Part("all") RequestBody all, @Part MultipartBody.Part file);

    /**
     * Loads a news item for editing into PositiveNewsModel, the same type the news feeds return,
     * so edit screens and lists share one model.
     */
    @GET("api/teacher/pnews/{id}")
    @Headers("Accept: application/json")
    Call<PositiveNewsModel> _editNews(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * Text-only update of a news item: four named parts, with the item id in the path.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews/{id}")
    Call<THomeworkModel> updateNews(@Header("Authorization") String accessToken, @Path("id") int id,
                                    @Part("title") RequestBody title, @Part("source") RequestBody source, @Part("category") RequestBody category,
                                    @Part("news") RequestBody news);

    /**
     * Same update with an unnamed file part appended, used when a replacement attachment is
     * supplied.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews/{id}")
    Call<THomeworkModel> updateNews(@Header("Authorization") String accessToken, @Path("id") int id,
                                    @Part("title") RequestBody title, @Part("source") RequestBody source, @Part("category") RequestBody category,
                                    @Part("news") RequestBody news,
                                    @Part MultipartBody.Part file);
//    ==================== Manual Attendance =========================
    @Headers("Accept: application/json")
    @POST("api/teacher/manual/attendance")
    Call<THomeworkModel> addManualAttendance(@Header("Authorization") String accessToken, @Body JSONArray jsonArray);

//    Teacher Notice
    @GET("api/teacher/circular/{limit}")
    @Headers("Accept: application/json")
    Call<List<NoticeModel>> _circularTeacher(@Header("Authorization") String accessToken, @Path("limit") int limit);

    /**
     * Raw download of a circular attachment on the teacher path
     * api/teacher/circular/attachment/{id}, separate from the student attachment path used by
     * _NoticeFile.
     */
    @GET("api/teacher/circular/attachment/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _teacherNoticeFile(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * DELETE on api/circular/{id}, a single segment, while the student list GET uses
     * api/circular/{id}/{limit}. The reply comes back as a raw ResponseBody rather than a parsed
     * THomeworkModel.
     */
    @DELETE("api/circular/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _deleteCircular(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * Fetches the notice into an EditNoticeModel. The int id path value here is also passed as a
     * String noticeId to the update calls below.
     */
    @GET("api/notice/edit/{id}")
    @Headers("Accept: application/json")
    Call<EditNoticeModel> _editCircularTeacher(@Header("Authorization") String accessToken, @Path("id") int id);

    /**
     * sections is a single RequestBody here, not a List, so the whole selection is packed into the
     * content of one part. addNotice instead sends one sections[] part per Integer.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notice/update/{id}")
    Call<THomeworkModel> updateNotice(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                      @Part("subject") RequestBody subject, @Part("notice") RequestBody detail,
                                      @Part("sections") RequestBody section,
                                      @Part MultipartBody.Part file, @Path("id")String noticeId);

    /**
     * Update of a notice without a file: class, subject, notice text and the single sections body,
     * with the notice id last for the path.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notice/update/{id}")
    Call<THomeworkModel> updateNotice(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                      @Part("subject") RequestBody subject, @Part("notice") RequestBody detail,
                                      @Part("sections") RequestBody section,
                                      @Path("id")String noticeId);

    /**
     * Creation that sends one sections[] part per Integer in the list, plus an unnamed file part.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notice/add")
    Call<THomeworkModel> addNotice(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                   @Part("subject") RequestBody subject, @Part("notice") RequestBody detail,
                                   @Part("sections[]") List<Integer> section,
                                   @Part MultipartBody.Part file);

    /**
     * Creation with no sections part at all: only idClass, subject, notice and the file are sent.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notice/add")
    Call<THomeworkModel> addNotice(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                   @Part("subject") RequestBody subject, @Part("notice") RequestBody detail,
                                   @Part MultipartBody.Part file);

//    Gallery Folder Creation
    @FormUrlEncoded
    @POST("api/folder/create")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _createFolder(@Header("Authorization") String accessToken, @FieldMap Map<String, String> map);

//    Gallery image upload
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/gallery/upload")
    Call<THomeworkModel> uploadGallery(@Header("Authorization") String accessToken, @Part("idClass") RequestBody id,
                                       @Part("idFolder") RequestBody folder, @Part("imageTitle") RequestBody title,
                                       @Part MultipartBody.Part file);

    /**
     * Teacher gallery folder list keyed only by limit, at api/multimedia. It shares its name with
     * the student _folders, which also takes a user id and uses api/gallery.
     */
    @GET("api/multimedia/{limit}")
    @Headers("Accept: application/json")
    Call<List<GalleryModel>> _folders(@Header("Authorization") String accessToken, @Path("limit") int limit);

//    Files of a gallery folder
    @GET("api/folder/{folderId}/{limit}")
    @Headers("Accept: application/json")
    Call<List<GFileModel>> _files(@Header("Authorization") String accessToken, @Path("folderId") int folderId, @Path("limit") int limit);

//    Rename gallery folder
    @FormUrlEncoded
    @POST("api/folder/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _updateFolder(@Header("Authorization") String accessToken, @Path("id") int id, @FieldMap Map<String, String> map);

//    Delete Gallery Folder
    @DELETE("api/folder/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteFolder(@Header("Authorization") String accessToken, @Path("id") int id);

}
