/*
 * Lists the user's cars as cards, each with an image, a name, a "model | fuel | license" line, a
 * default-car checkbox and buttons for details and faults. Those actions are passed to the garage
 * fragment's listener. Car images come from three tiers in turn: the shared LruCache, then a file
 * in internal storage named after the car model, then a download that also writes that file. Each
 * image task checks the image view's tag before touching the view, so a recycled row never shows a
 * car it no longer holds. Clicking a checkbox makes that car the only default in the list.
 */
package com.veldatia.carpm.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldatia.carpm.LoadBitmap;
import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.fragments.GarageFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * RecyclerView Adapter for Garage - displays list of cars for the logged in user
 */

public class GarageRecyclerViewAdapter extends RecyclerView.Adapter<GarageRecyclerViewAdapter.CarViewHolder> {

    private Context mContext;
    private List<GarageContract> mGarageContractList;
    /**
     * Shared with the caller; the keys are the car_image_ file names, so cars of the same model
     * share one cached image.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private final GarageFragment.OnGarageFragmentInteractionListener mListener;

    public GarageRecyclerViewAdapter(Context context, List<GarageContract> garageContractList, LruCache<String, Bitmap> memoryCache, GarageFragment.OnGarageFragmentInteractionListener listener) {
        mContext = context;
        mGarageContractList = garageContractList;
        mMemoryCache = memoryCache;
        mListener = listener;
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car,
                parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CarViewHolder holder, int position) {
        final GarageContract personCar = mGarageContractList.get(position);
        // The key is built from the model id; for example, model 42 gives "car_image_42.jpeg". It
        // serves as both the memory-cache key and the internal-storage file name.
        final String localImageUri = String.format(Locale.getDefault(), "%s%d%s",
                "car_image_", personCar.getCarModelId(), ".jpeg");
        loadBitmap(localImageUri, holder.mCarImageView, personCar.getCarAvatar());
        holder.mCarNameView.setText(personCar.getCarName());
        String carDescriptor;
        // A null or empty license gives the short form, for example "Sedan | Petrol"; with license
        // "AB-123" the line reads "Sedan | Petrol | AB-123".
        if ((personCar.getCarLicense() == null) || personCar.getCarLicense().isEmpty()) {
            carDescriptor = String.format(Locale.getDefault(), "%s%s%s",
                    personCar.getCarModelName(), " | ", personCar.getCarFuel());
        } else {
            carDescriptor = String.format(Locale.getDefault(), "%s%s%s%s%s",
                    personCar.getCarModelName(), " | ", personCar.getCarFuel(),
                    " | ", personCar.getCarLicense());
        }
        holder.mCarModelView.setText(carDescriptor);
        // A carDefault of 0 means not default, and any other value checks the box and shows the
        // label. Both branches set the tag because holders are reused. A default row reports its
        // id to the listener on every bind.
        if (personCar.getCarDefault() == 0) {
            holder.mCarSelectorCheckbox.setChecked(false);
            holder.mCarSelectorText.setVisibility(View.INVISIBLE);
            holder.mCarSelectorCheckbox.setTag(position);
        } else {
            holder.mCarSelectorCheckbox.setChecked(true);
            holder.mCarSelectorText.setVisibility(View.VISIBLE);
            holder.mCarSelectorCheckbox.setTag(position);
            if (null != mListener) {
                mListener.onPrimaryCarSelectInteraction(personCar.getId());
            }
        }
        holder.mCarSelectorCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the car at the holder's current adapter position rather than the bound
                // position, so the listener gets the right id even after rows shift.
                GarageContract selectedCar = mGarageContractList.get(holder.getAdapterPosition());
                if (null != mListener) {
                    mListener.onPrimaryCarSelectInteraction(selectedCar.getId());
                }
                final CheckBox checkedCheckbox = (CheckBox) view;
                // The tag holds the position from this row's last bind.
                int carPos = (Integer) checkedCheckbox.getTag();
                // If the tap checked the box, every other row marked 1 is reset to 0 and redrawn,
                // and this car is set to 1, leaving it as the only default. For example, tapping
                // row 2 while row 0 is default refreshes rows 0 and 2.
                if (checkedCheckbox.isChecked()) {
                    int carListSize = mGarageContractList.size();
                    for (int i = 0; i < carListSize; i++) {
                        if (i != holder.getAdapterPosition()) {
                            GarageContract garageContract = mGarageContractList.get(i);
                            if (garageContract.getCarDefault() == 1) {
                                garageContract.setCarDefault(0);
                                notifyItemChanged(i);
                            }
                        }
                    }
                    mGarageContractList.get(carPos).setCarDefault(1);
                    notifyItemChanged(carPos);
                } else {
                    // A tap on an already-checked box would clear it; re-checking keeps the
                    // default from being removed, although the listener above has already been
                    // called with this car.
                    checkedCheckbox.setChecked(true);
                }
            }
        });
        holder.mCarDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onCarDetailsButtonInteraction(mGarageContractList.get(holder.getAdapterPosition()).getId());
                }
            }
        });
        holder.mCarFaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onCarFaultsButtonInteraction(mGarageContractList.get(holder.getAdapterPosition()).getId());
                }
            }
        });
        holder.mCarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (null != mListener) {
                    // The whole contract is passed on, not just the id.
                    mListener.onCarDeleteInteraction(mGarageContractList.get(holder.getAdapterPosition()));
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGarageContractList.size();
    }

    public void updateGarageList(List<GarageContract> garageContracts) {
        // Clears the list passed in earlier, which the caller may still hold, and then adopts the
        // new one. No change notification is sent, so the caller has to refresh the adapter
        // afterwards.
        mGarageContractList.clear();
        mGarageContractList = garageContracts;
    }

    // load bitmap from cache if it exists or from internal storage if it doesn't exist in cache
    private void loadBitmap(String key, CircleImageView carImageView, String imageUrl) {
        // The view remembers the image it shows now, so a late task for a recycled row is ignored.
        carImageView.setTag(key);
        Bitmap bitmap = getBitmapFromMemCache(key);
        if (bitmap != null) {
            carImageView.setImageBitmap(bitmap);
        } else {
            FetchCarImageFromCacheTask fetchBitmap = new FetchCarImageFromCacheTask(carImageView, mContext,
                    key, imageUrl);
            fetchBitmap.execute();
        }
    }

    // get bitmap from cache
    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    // add bitmap to cache
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored under a key and skips null, because LruCache.put rejects
        // null values.
        if (getBitmapFromMemCache(key) == null) {
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    // Task to fetch image from internal storage
    private class FetchCarImageFromCacheTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * The task is an inner, non-static class so that onPostExecute can call the adapter's
         * addBitmapToMemoryCache.
         */
        private CircleImageView mImageView;
        private Context mContext;
        private String mKey;
        private String mAvatar;

        FetchCarImageFromCacheTask(CircleImageView imageView, Context context, String key,
                                   String avatar) {
            mImageView = imageView;
            mContext = context;
            mKey = key;
            mAvatar = avatar;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            // getFileStreamPath resolves the key inside the app's private files directory. A
            // missing file raises FileNotFoundException, an IOException, which is caught and
            // yields null; an undecodable file also yields null.
            File imageFile = mContext.getFileStreamPath(mKey);
            try (FileInputStream carImageInputStream = new FileInputStream(imageFile)) {
                bitmap = BitmapFactory.decodeStream(carImageInputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The row was rebound to another key while this task ran, so its result is dropped.
            if (!mKey.equals(mImageView.getTag())) {
                return;
            }
            if (null != bitmap) {
                mImageView.setImageBitmap(bitmap);
                addBitmapToMemoryCache(mKey, bitmap);
            } else {
                // Shows the placeholder while the download runs. The server task gets the same
                // key, so the downloaded file lands where this task looks next time.
                mImageView.setImageDrawable(ContextCompat.getDrawable(
                        mContext, R.drawable.ic_grey_car_placeholder));
                FetchCarImageFromServerTask fetchFromServer =
                        new FetchCarImageFromServerTask(mContext, mImageView, mKey, mAvatar);
                fetchFromServer.execute();
            }
        }
    }

    // Static class to fetch image from network
    private static class FetchCarImageFromServerTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Being static, this task keeps no adapter reference and never fills the memory cache; a
         * downloaded image enters the cache only on a later bind, through its saved file.
         */
        private CircleImageView mImageView;
        private Context mContext;
        private String mKey;
        private String mAvatar;

        FetchCarImageFromServerTask(Context context, CircleImageView imageView, String key,
                                    String avatar) {
            mContext = context;
            mImageView = imageView;
            mKey = key;
            mAvatar = avatar;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // mAvatar must be a full URL; a malformed or undecodable one gives null and writes
            // nothing. The file is saved under mKey so the next FetchCarImageFromCacheTask finds it.
            return LoadBitmap.fetchToFile(mContext, mAvatar, mKey);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Same tag check as the disk task; a failed download leaves the placeholder in place.
            if (!mKey.equals(mImageView.getTag())) {
                return;
            }
            if (null != bitmap) {
                mImageView.setImageBitmap(bitmap);
            } else {
                mImageView.setImageDrawable(ContextCompat.getDrawable(
                        mContext, R.drawable.ic_grey_car_placeholder));
            }
        }
    }

    /**
     * Holds the card's views, looked up once per inflated layout.
     */
    static class CarViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView mCarImageView;
        final TextView mCarNameView;
        final TextView mCarModelView;
        final CardView mCarView;
        final CheckBox mCarSelectorCheckbox;
        final TextView mCarSelectorText;
        final Button mCarDetailsButton;
        final Button mCarFaultsButton;

        CarViewHolder(View view) {
            super(view);
            mCarImageView = view.findViewById(R.id.car_image);
            mCarNameView = view.findViewById(R.id.car_name);
            mCarModelView = view.findViewById(R.id.car_model_name);
            mCarSelectorCheckbox = view.findViewById(R.id.car_selector_icon);
            mCarSelectorText = view.findViewById(R.id.car_selector_text);
            mCarDetailsButton = view.findViewById(R.id.button_car_details);
            mCarFaultsButton = view.findViewById(R.id.button_car_faults);
            mCarView = view.findViewById(R.id.card_garage_car);
        }
    }
}
