/*
 * Sends a UTF-8 HTML message, taking the recipient, subject and body from the Email object. The
 * sender address comes from configuration and is read once at construction.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoausermanagment.configuration.Properties;
import eu.bratavex.uoausermanagment.dto.Email;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * @Description Sends HTML emails from user-management.mail.from.
 */
@Service
public class EmailService {

    private final JavaMailSender mailSender;

    /**
     * Read once when the bean is built, so a change to the configured address takes effect only
     * after a restart.
     */
    private final String from;

    public EmailService(JavaMailSender mailSender, Properties properties) {
        this.mailSender = mailSender;
        this.from = properties.getMail().getFrom();
    }

    public void send(Email email) throws MessagingException {
        MimeMessage message = mailSender.createMimeMessage();
        // The UTF-8 encoding applies to the subject and the body, so non-ASCII names in the text
        // survive.
        MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
        helper.setFrom(from);
        helper.setTo(email.getRecipient());
        helper.setSubject(email.getSubject());
        // The true flag marks the body as HTML. Any MessagingException or send failure is passed
        // to the caller, which decides what to show.
        helper.setText(email.getBody(), true);
        mailSender.send(message);
    }
}
