/*
 * Replaces the stored message-id list with the given ids, then 200 ms later saves a record for
 * each summary not yet stored. The Handler is bound to the calling thread's Looper, so this must
 * be called from a thread that has one.
 */
package vstc.AVANCA.mvp.helper;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import vstc.AVANCA.bean.db.DbNewsListString;
import vstc.AVANCA.bean.results.RsNewsSummary;
import vstc.AVANCA.widgets.recordsliderview.utils.MyDBUtils;

public class MessageHelper {

    /**
     * 保存消息数据，要先更新列表
     * @param context
     * @param ids
     * @param list
     */
    public static void saveNewSummaryList(final Context context, String ids, final List<RsNewsSummary> list){
        final MyDBUtils dbUtils= MyDBUtils.getDbUtils(context);
        dbUtils.dropTable(DbNewsListString.class);
        dbUtils.save(new DbNewsListString(ids));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟200ms保存列表中尚未存储的条目
                for (int i = 0; i<list.size(); i++){
                    // A summary counts as stored only when both msgId and createtime match, so the
                    // same id with a new createtime is saved again.
                    if (dbUtils.findSingleBean(RsNewsSummary.class,"msgId",list.get(i).getId() ,"createtime", list.get(i).getCreatetime()) == null){
                        dbUtils.save(new RsNewsSummary(list.get(i).getId(),list.get(i).getCreatetime()));
                    }
                }
            }
        },200);
    }
}
