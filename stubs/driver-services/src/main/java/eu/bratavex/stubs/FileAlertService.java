// Stand-in for the alert service: keeps subscriptions in memory and answers the result calls from
// rows loaded from a tab-separated file. Its first line names the columns: the four keys
// (notification service, query, result, date as an ISO instant), then the cells' columns.
package eu.bratavex.stubs;

import eu.bratavex.api.functionality.AlertService;
import eu.bratavex.api.functionality.AlertServiceException;
import eu.bratavex.domain.functionality.AlertSubscription;
import eu.bratavex.domain.functionality.ResultPage;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileAlertService implements AlertService {

    private final List<AlertSubscription> subscriptions = new ArrayList<>();
    private final String[] columns;
    private final List<String[]> rows = new ArrayList<>();

    public FileAlertService(Path resultsFile) throws IOException {
        List<String> lines = Files.readAllLines(resultsFile);
        String[] header = lines.isEmpty() ? new String[4] : lines.get(0).split("\t");
        columns = Arrays.copyOfRange(header, 4, header.length);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size()))
            if (!line.isBlank())
                rows.add(line.split("\t"));
    }

    @Override
    public synchronized List<AlertSubscription> getSubscriptions(String alertMode, String subscriber, int limit, int offset) {
        return subscriptions.stream()
                .filter(s -> s.getAlertMode().equals(alertMode) && s.getSubscriber().toString().equals(subscriber))
                .skip(offset).limit(limit).collect(Collectors.toList());
    }

    @Override
    public synchronized void addSubscription(AlertSubscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public synchronized void removeSubscription(String templateId, URL notificationService, String queryId, String resultId, String alertMode, URI subscriber) {
        subscriptions.removeIf(s -> Objects.equals(s.getTemplateId(), templateId)
                && s.getNotificationService().toString().equals(notificationService.toString())
                && Objects.equals(s.getQueryId(), queryId) && Objects.equals(s.getResultId(), resultId)
                && Objects.equals(s.getAlertMode(), alertMode) && s.getSubscriber().equals(subscriber));
    }

    @Override
    public int countAlertResults(URL notificationService, String queryId, Date date, String resultId) throws AlertServiceException {
        return (int) matching(notificationService, queryId, resultId, date, null).count();
    }

    @Override
    public ResultPage getAlertResults(URL notificationService, String queryId, String resultId, Date fromDate, Date toDate, int limit, int offset) throws AlertServiceException {
        String[][] page = matching(notificationService, queryId, resultId, fromDate, toDate).skip(offset).limit(limit)
                .map(row -> Arrays.copyOfRange(row, 4, row.length)).toArray(String[][]::new);
        return new ResultPage(limit, offset, columns, page);
    }

    private Stream<String[]> matching(URL notificationService, String queryId, String resultId, Date from, Date to) throws AlertServiceException {
        try {
            List<String[]> found = new ArrayList<>();
            for (String[] row : rows) {
                Instant date = Instant.parse(row[3]);
                if (row[0].equals(notificationService.toString()) && row[1].equals(queryId) && row[2].equals(resultId)
                        && !date.isBefore(from.toInstant()) && (to == null || !date.isAfter(to.toInstant())))
                    found.add(row);
            }
            return found.stream();
        } catch (RuntimeException e) {
            throw new AlertServiceException("Malformed result row", e);
        }
    }
}
