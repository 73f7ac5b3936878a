package com.welravo.skywalk.fragment.student;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.PracticeModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;
import java.util.Random;

/**
 * Adapter for the practice list. It keeps the list it is given rather than a copy, so addData and
 * deletePractice also change the caller's list.
 */
public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.MenuItem>
{

	Context context;
	private List<PracticeModel> practiceList;
	private List<TeacherClass> classArrayList;
	private MenuClickListener listener;
	private MenuEditDeleteListener editDeleteListener;
	/**
	 * Size of the list before the last addData call. It marks where the appended rows begin.
	 */
	int previousLength = 0;

	/**
	 * PracticeAdapter: this adapter shows practices for students and teachers
	 *
	 * @param context
	 * @param practiceModels      List of practice
	 * @param menuClickListener   Interface to handle click on the list
	 * @param editDeleteListener  Interface to handle edit and delete icon on list item
	 * @param classArrayList    List of classes
	 */

	protected PracticeAdapter
			(Context context, List<PracticeModel> practiceModels, MenuClickListener menuClickListener, MenuEditDeleteListener editDeleteListener, List<TeacherClass> classArrayList)
	{
		this.context = context;
		practiceList = practiceModels;
		listener = menuClickListener;
		this.editDeleteListener = editDeleteListener;
		this.classArrayList = classArrayList;
	}

	@NonNull
	@Override
	public PracticeAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_homework, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final PracticeAdapter.MenuItem holder, int position)
	{

		// Teachers see the subject with a class and section suffix, but only when both ids are
		// present. If no class matches, getClasses returns "", so the text reads "Subject ()".
		if (Home.isTeacher)
		{
			if (practiceList.get(position).getIdClass() != null && practiceList.get(position).getIdSection() != null)
			{
				// Example: subject "Math" with class "5" and section "A" shows as "Math (5 - A)".
				holder.subject.setText(practiceList.get(position).getSubject().concat(" (").concat(getClasses(practiceList.get(position).getIdClass(), practiceList.get(position).getIdSection())).concat(")"));
			}
			else
			{
				holder.subject.setText(practiceList.get(position).getSubject());
			}
		}
		else
		{
			holder.subject.setText(practiceList.get(position).getSubject());
		}
		// The colour is picked again on every bind, so a row's subject colour changes when it is
		// rebound. Home.colors needs at least 8 entries.
		holder.subject.setTextColor(ContextCompat.getColor(context, Home.colors[new Random().nextInt(8)]));
		holder.homework.setText(practiceList.get(position).getMessage());
		holder.date.setText(practiceList.get(position).getPublishDate());
		// Each clickable view carries the practice id as its tag. The click handlers cast the tag
		// back to Integer.
		holder.attachment.setTag(practiceList.get(position).getIdSet());
		holder.img_attach.setTag(practiceList.get(position).getIdSet());
		holder.img_edit.setTag(practiceList.get(position).getIdSet());
		holder.img_delete.setTag(practiceList.get(position).getIdSet());
		// Attachment click handlers are only attached when a file exists.
		if (practiceList.get(position).getPracticeFile() != null)
		{
			holder.attachment.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.menuSelected((Integer) v.getTag());
				}
			});

			holder.img_attach.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.menuSelected((Integer) v.getTag());
				}
			});
			// The icon becomes INVISIBLE (it keeps its space) while the text link becomes GONE,
			// which keeps row layout stable.
			holder.img_attach.setVisibility(View.VISIBLE);
			// Teachers only get the icon. The text link is shown for students only.
			if (!Home.isTeacher)
			{
				holder.attachment.setVisibility(View.VISIBLE);

			}
		}
		else
		{
			holder.img_attach.setVisibility(View.INVISIBLE);
			holder.attachment.setVisibility(View.GONE);
		}
		// These handlers are set for every row. Students never see these icons because the holder
		// constructor hides them.
		holder.img_edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editDeleteListener.editSelected((Integer) v.getTag());

			}
		});
		holder.img_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editDeleteListener.deleteSelected((Integer) v.getTag());
			}
		});

	}

	/**
	 * Adding data to the practice list
	 *
	 * @param list List of PracticeModel
	 */

	protected void addData(List<PracticeModel> list)
	{
		// Example: with 10 rows and 5 appended, this notifies 5 inserts from 10, then a change over
		// rows 0 to 14, so every row is rebound.
		previousLength = practiceList.size();
		practiceList.addAll(list);
		notifyItemRangeInserted(previousLength, list.size());
		notifyItemRangeChanged(0, practiceList.size());

	}

	/**
	 * @param idSet an id of a practice
	 * @return updated time of practice
	 */
	protected String getDate(int idSet)
	{

		// Linear scan that returns the first matching practice, or null when the id is absent.
		for (PracticeModel model : practiceList)
		{
			if (model.getIdSet() == idSet)
			{
				return model.getUpdatedAt();
			}
		}
		return null;
	}

	/**
	 * Get class name and section
	 *
	 * @param idClass   Id of class
	 * @param idSection Id of section
	 * @return Name of class
	 */

	private String getClasses(String idClass, String idSection)
	{
		// A null class list or no matching class yields "". The caller still wraps that result in
		// parentheses.
		if (classArrayList != null)
		{
			for (TeacherClass model : classArrayList)
			{
				if (model.getIdClass().equals(idClass) && model.getIdSection().equals(idSection))
				{
					return model.getClassName().concat(" - ").concat(model.getSectionName());
				}
			}
		}
		return "";
	}

	/**
	 * Delete practice by id
	 *
	 * @param idSet Practice's id
	 * @return true: deleted successfully  false: fail to delete
	 */

	boolean deletePractice(int idSet)
	{
		// Removes only the first row with this id. Afterwards all remaining rows are rebound so
		// their positions refresh.
		for (int i = 0; i < practiceList.size(); i++)
		{
			if (practiceList.get(i).getIdSet() == idSet)
			{
				notifyItemRemoved(i);
				practiceList.remove(i);
				notifyItemRangeChanged(0, practiceList.size());
				return true;
			}

		}

		return false;

	}

	/**
	 * Update an item of the list after it was edited
	 *
	 * @param model Model of practice
	 *
	 */

	void editData(PracticeModel model)
	{
		// Matches on idSet and copies only message, subject and file into the existing row. Date
		// and other fields stay as they were. Nothing changes if no row matches.
		for (int i = 0; i < practiceList.size(); i++)
		{
			if (practiceList.get(i).getIdSet().equals(model.getIdSet()))
			{
				practiceList.get(i).setMessage(model.getMessage());
				practiceList.get(i).setSubject(model.getSubject());
				practiceList.get(i).setPracticeFile(model.getPracticeFile());
				notifyItemChanged(i);
				break;
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return practiceList.size();
	}

	/**
	 * Creating a view of list items
	 */

	class MenuItem extends RecyclerView.ViewHolder
	{
		private TextView homework, subject, date, attachment;
		private ImageView img_attach, img_edit, img_delete;

		public MenuItem(@NonNull View itemView)
		{
			super(itemView);
			homework = itemView.findViewById(R.id.tx_text);
			subject = itemView.findViewById(R.id.tx_sub);
			date = itemView.findViewById(R.id.tx_date);
			attachment = itemView.findViewById(R.id.tx_attach);
			img_attach = itemView.findViewById(R.id.img_attachment);
			img_edit = itemView.findViewById(R.id.img_home_edit);
			img_delete = itemView.findViewById(R.id.img_home_del);

			// Fonts are applied once per holder, not on each bind.
			FontMaker.getInstance(context).MFont(homework, 3);
			FontMaker.getInstance(context).MFont(subject, 4);
			FontMaker.getInstance(context).MFont(date, 3);
			FontMaker.getInstance(context).MFont(attachment, 3);
			// Visibility depends on the role at holder creation. onBindViewHolder never touches
			// edit or delete visibility again.
			if (!Home.isTeacher)
			{
				img_delete.setVisibility(View.GONE);
				img_edit.setVisibility(View.GONE);
				attachment.setVisibility(View.VISIBLE);
			}

		}
	}
}
