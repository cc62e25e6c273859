/*
 * Lists books from a search with cover image, name, description and difficulty. getData and
 * initData replace the list, setData appends to it, and delete empties it, each followed by a
 * redraw. Tapping a row looks up the user's stored copy of that book and opens either the lesson
 * directory or the book details screen.
 */
package Global.adapter;

import Global.Interfac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.book.BookDetailsActivity;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.util.ArrayList;
import java.util.List;

public class FindBookAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount and setData work before any data arrives.
     */
    private List<Book> books=new ArrayList<Book>();
    private MyApplication myApplication;
    private ImageLoader imageLoader;
    private Context context;
    private DOMXmlTool domXmlTool;

    public FindBookAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        myApplication = new MyApplication();
        domXmlTool=DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later setData and delete calls change
     * that list.
     */
    public void getData(List<Book> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void delete(){
        books.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is held, which may be one the caller passed in earlier.
     */
    public void setData(List<Book> books) {
        this.books.addAll(books);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return books.size()!=0?books.size():0;
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         Holder holder;
        if (convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.all_coursetype_item,null);
            holder.lv_listview= (RelativeLayout) convertView.findViewById(R.id.lv_listview);
            holder.tvBookName= (TextView) convertView.findViewById(R.id.findbook_te);
            holder.iv_findbook= (ImageView) convertView.findViewById(R.id.iv_findbook);
            holder.tvDescription= (TextView) convertView.findViewById(R.id.findbook_tex);
            holder.tvDifficulty= (TextView) convertView.findViewById(R.id.findbook_text);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        /***************加载课程图片、名称、课程描述和课程难度********************/
        imageLoader.displayImage(books.get(position).getBookImage(), holder.iv_findbook, myApplication.initDisplayBookImageOption());
        holder.tvBookName.setText(books.get(position).getBookName());
        holder.tvDescription.setText(books.get(position).getDescription());
        holder.tvDifficulty.setText(books.get(position).getDifficulty());
        holder.lv_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // position is final so each row's listener opens the book it was bound to.
                    openBook(books.get(position));

            }
        });
        return convertView;
    }

    /*****点击跳转到课程目录或课程详情,
     * 并把课程类型实体类传递过去，
     * 为获取课程数据做准备************/
    private void openBook(Book bookType) {
        Intent intent = new Intent();
        System.out.println("bookInfo="+domXmlTool.getAttrData("UserID")+"  "+bookType.getBookTypeID()+"  "+bookType.getBookID());
        BookDao dao=new BookDao(context);
        // The stored id is user id, book type id and book id joined with no separator; user "U1",
        // type "2", book "7" gives "U127".
        Book book=dao.queryForId(domXmlTool.getAttrData("UserID")+bookType.getBookTypeID()+bookType.getBookID());
        // Only a stored copy with type 1 opens the directory; a missing copy or any other type
        // opens details with jumpType "0".
        if (book!=null&&book.getType()==1) {//课程
            intent.setClass(context, LessonExActivity.class);//目录
        } else {
            intent.setClass(context, BookDetailsActivity.class);//详情
            intent.putExtra("jumpType", "0");
        }
        Bundle bt = new Bundle();
        // The search result itself is passed, serialized, under "BookType", not the stored copy.
        bt.putSerializable("BookType", bookType);
        intent.putExtra("type",0);//0为查找课程
        intent.putExtras(bt);
        context.startActivity(intent);
    }

    public void initData(List<Book> books) {
        this.books=books;
        notifyDataSetChanged();
    }

    class Holder{
        RelativeLayout lv_listview;
        TextView tvBookName;
        ImageView iv_findbook;
        TextView tvDescription;
        TextView tvDifficulty;
    }
}
