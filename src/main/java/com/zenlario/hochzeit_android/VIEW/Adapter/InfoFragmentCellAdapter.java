/*
 * Turns a list of string rows into cells for a fixed info list. getItemViewType maps each row
 * position to one of six cell kinds, and getView sends the row to the builder for that kind. Each
 * builder inflates or reuses its layout, fills text views from the row and sets buttons that open
 * dial, mail, map or web activities. A row is a list of strings read by index, and what each index
 * means depends on the cell kind. Click handlers read the row again when clicked, so changes to
 * data after binding show up on click.
 */
package com.zenlario.hochzeit_android.VIEW.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlario.hochzeit_android.R;

import java.util.ArrayList;
import java.util.Locale;

public class InfoFragmentCellAdapter extends BaseAdapter {

    /**
     * Static and reassigned by every constructor, so all adapters share the last inflater created;
     * each builder needs it set before getView runs.
     */
    private static LayoutInflater inflater = null;

    Context context;
    /**
     * Holds the caller's list itself, not a copy, so the caller's later edits change what the
     * cells show and what clicks read.
     */
    ArrayList<ArrayList<String>> data;

    // WARNING: Always need to adjust numberOfTypes when changing above!
    private static final int numberOfTypes = 6;

    /**
     * View type values must run from 0 to numberOfTypes - 1, because ListView indexes its recycled
     * views by type and rejects a type at or above getViewTypeCount.
     */
    private static final int cell_header = 0;
    private static final int cell_contact = 1;
    private static final int cell_address = 2;
    private static final int cell_time = 3;
    private static final int cell_hotel = 4;
    private static final int cell_program = 5;

    public InfoFragmentCellAdapter(final Context context, final ArrayList<ArrayList<String>> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One cell per row, so the row count decides which positions of the fixed layout actually
        // appear.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow rows if rows are reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return numberOfTypes;
    }

    /**
     * The layout is hard-wired to positions 0 to 9; data must be ordered to match, e.g. rows 4 and 5
     * must hold title, street and city. Any position past 9 falls to cell_time.
     */
    @Override
    public int getItemViewType(int position) {
        // Defines which row uses which cell type; getView builds the cells from it.
        switch (position) {
            case 0:
            case 3:
            case 6:
            case 8: return cell_header;
            case 1:
            case 2: return cell_contact;
            case 4:
            case 5: return cell_address;
            case 7: return cell_hotel;
            case 9: return cell_program;
        }
        return cell_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: position 7 maps to cell_hotel, so buildHotelCell binds row 7; position 12 maps
        // to cell_time and takes the default branch.
        final int _viewType = getItemViewType(position);
        switch (_viewType) {
            case cell_header:
                return buildHeaderCell(position, convertView);
            case cell_contact:
                return buildContactCell(position, convertView);
            case cell_hotel:
                return buildHotelCell(position, convertView);
            case cell_program:
                return buildProgramCell(position, convertView);
            case cell_address:
                return buildAddressCell(position, convertView);
            default:
                // other cell types are not built here; the recycled view is passed back
                return convertView;
        }
    }

    private View buildHeaderCell(final int position, View convertView) {
        // ListView only hands back recycled views of the same view type, so a non-null convertView
        // already has the header layout and can be refilled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_header, null);
        }

        final TextView title = (TextView) convertView.findViewById(R.id.headerTextView);
        // Header rows use only index 0, the heading text.
        title.setText(data.get(position).get(0));

        return convertView;
    }

    private View buildContactCell(final int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_contact, null);
        }

        final TextView txtName = (TextView) convertView.findViewById(R.id.contactTextView);
        txtName.setText(data.get(position).get(0));

        final ImageView btnPhone = (ImageView) convertView.findViewById(R.id.callButton);
        // Listeners are set again on every bind, replacing those of a recycled view, so a click
        // always uses the position bound last.
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contact rows: index 0 name, 1 phone number, 2 mail address. ACTION_DIAL only
                // opens the dialer with the number filled in and does not place the call.
                final String phoneNumber = data.get(position).get(1);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        });

        final ImageView btnMail = (ImageView) convertView.findViewById(R.id.mailButton);
        btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String address = data.get(position).get(2);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to mail apps; EXTRA_EMAIL must be a
                // String array, here of one recipient.
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{address});
                try {
                    // The chooser lets the user pick an app; if no activity can take the intent,
                    // the exception is caught and a short toast is shown instead.
                    context.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    private View buildAddressCell(final int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_address, null);
        }

        final TextView txtTitle = (TextView) convertView.findViewById(R.id.addressTitle);
        // Address rows: index 0 title, 1 street, 2 city.
        txtTitle.setText(data.get(position).get(0));
        final TextView txtStreet = (TextView) convertView.findViewById(R.id.addressStreet);
        txtStreet.setText(data.get(position).get(1));
        final TextView txtCity = (TextView) convertView.findViewById(R.id.addressCity);
        txtCity.setText(data.get(position).get(2));

        final ImageView mapImage = (ImageView) convertView.findViewById(R.id.addressIcon);
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Example: street "Street 1" and city "City" give the query "Street 1, City", so
                // the map URI is "geo:0,0?q=Street 1, City", which asks a map app to search for
                // that text.
                final String address = data.get(position).get(1) + ", " + data.get(position).get(2);
                // The address is an argument of the format, so a '%' in it stays plain text.
                final String map = String.format(Locale.GERMAN, "geo:0,0?q=%s", address);
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private  View buildHotelCell(final int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_hotel, null);
        }

        // Hotel rows: index 0 name, 1 website URL, 2 phone number, 3 mail address.
        final TextView txtName = (TextView) convertView.findViewById(R.id.hotelTextView);
        txtName.setText(data.get(position).get(0));

        final ImageView imgWeb = (ImageView) convertView.findViewById(R.id.hotelWebsiteButton);
        imgWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String website = data.get(position).get(1);
                // The website string is parsed as it stands, so it needs its own scheme such as
                // https for a browser to take the view intent.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                context.startActivity(intent);
            }
        });

        final ImageView btnPhone = (ImageView) convertView.findViewById(R.id.hotelCallButton);
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = data.get(position).get(2);
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                context.startActivity(intent);

            }
        });

        final ImageView btnMail = (ImageView) convertView.findViewById(R.id.hotelMailButton);
        btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String address = data.get(position).get(3);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                try {
                    context.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    private  View buildProgramCell(final int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_program, null);
        }

        final TextView txtName = (TextView) convertView.findViewById(R.id.programTextView);
        // Program rows: index 0 text, 1 mail address.
        txtName.setText(data.get(position).get(0));

        final ImageView btnMail = (ImageView) convertView.findViewById(R.id.programMailButton);
        btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same mail flow as the contact and hotel cells, only with the address at index 1.
                final String address = data.get(position).get(1);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                try {
                    context.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }
}
